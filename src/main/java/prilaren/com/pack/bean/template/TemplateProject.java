/*
 * A template project entry: it locates its zip and extracted folder in assets, under the local
 * root and on the CDN, and reports a lock state. It also lazily parses base.json and extracts a
 * downloaded zip. unZipFile extracts getFileZipPath beside the zip, or into a folder named after
 * the project when the zip has no top-level folder, then deletes the zip in the background.
 * getTemplate expects getFileDir()/base.json to exist afterwards; a failed parse deletes that
 * folder and sets downloadState to FAIL.
 */
package prilaren.com.pack.bean.template;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.helper.glide.ImageLoader;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.cdn.CdnUrls;
import prilaren.com.pack.unlock.UnlockRecordManager;
import prilaren.com.pack.unlock.UnlockStateManager;
import prilaren.com.pack.utils.AssetUtil;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.download.DownloadState;

public class TemplateProject implements Serializable {
    public boolean pro;

    public int byteCount;

    public List<String> fontNames;

    public String name;

    public String preview;

    /**
     * The value starts as FAIL; getTemplate also sets it back to FAIL after a parse error.
     */
    public DownloadState downloadState = DownloadState.FAIL;
    public boolean haveSendShowAnalysis;
    public boolean isLayerEmpty;
    public int minVerCode;
    public int minVerCodeCN;
    public int minVerCodeHW;

    public Template template;

    public TemplateProject(TemplateProject project) {
        // The copy shares the source's template reference; byteCount, fontNames and
        // haveSendShowAnalysis keep their defaults.
        this(project.isLayerEmpty, project.name, project.preview, project.pro, project.minVerCode, project.minVerCodeCN, project.minVerCodeHW, project.template, project.downloadState );
    }

    public TemplateProject() {

    }

    public TemplateProject(boolean isLayerEmpty, String name, String preview, boolean pro, int minVerCode, int minVerCodeCN, int minVerCodeHW, Template template, DownloadState downloadState) {
        this.isLayerEmpty = isLayerEmpty;
        this.name = name;
        this.preview = preview;
        this.pro = pro;

        this.minVerCodeCN = minVerCodeCN;
        this.minVerCode = minVerCode;
        this.minVerCodeHW = minVerCodeHW;

        this.template = template;
        this.downloadState = downloadState;
    }

    @JsonIgnore
    public String getAssetZipDir() {
        return "templates/" + name + ".zip";
    }

    @JsonIgnore
    public String getFileDir() {
        return PathManager.getInstance().getRootPath() + getFileDirName() + "/";
    }

    @JsonIgnore
    public String getFileDirName() {
        return "templates/" + name;
    }

    @JsonIgnore
    public String getFileUrl() {
        // The CDN path has an extra "project" segment that the local zip path lacks.
        return CdnUrls.getUrl("templates/project/" + name + ".zip");
    }

    @JsonIgnore
    public String getFileZipPath() {
        return PathManager.getInstance().getRootPath() + "templates/" + name + ".zip";
    }

    /**
     * Returns 0 for free items or full unlock, 5 when an unlock record exists and 4 when unlocking
     * is disabled; otherwise it returns 1. The record check comes before the disabled check.
     */
    @JsonIgnore
    public int getShowState() {
        if (pro && !BillingManager.isFullyUnlocked()) {
            if(UnlockRecordManager.getInstance().contains("Template", name)){
                return 5;
            }
            if (UnlockStateManager.getInstance().isUnlockDisabled()) {
                return 4;
            }
            return 1;
        }
        return 0;
    }

    @JsonIgnore
    public Template getTemplate() {
        // The parsed template is cached; after a failure the field stays null, so the next call
        // reads the file again.
        if (template == null) {
            try {
                template = JsonUtil.readValue(FileUtils.readFile(getFileDir() + "base.json"), Template.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Removes the extracted folder, so a broken extraction is not read again.
                FileUtils.deleteDir(getFileDir());
                downloadState = DownloadState.FAIL;
                return null;
            }
        }

        return template;
    }

    @JsonIgnore
    public RequestBuilder<Drawable> loadThumbnailRequest(ImageView view) {
        String path = "templates/preview/" + preview;
        if (AssetUtil.exists(view.getContext(), path)) {
            String uriPrix = "file:///android_asset/";
            return Glide.with(view).load(uriPrix + path);
        } else {
            String url = CdnUrls.getUrl(path);
            return ImageLoader.load(view, url);
        }
    }

    @JsonIgnore
    public RequestBuilder<Bitmap> loadThumbnailRequestAsBitmap(ImageView view) {
        String path = "templates/preview/" + preview;
        if (AssetUtil.exists(view.getContext(), path)) {
            String uriPrix = "file:///android_asset/";
            return Glide.with(view).asBitmap().load(uriPrix + path);
        } else {
            String url = CdnUrls.getUrl(path);
            // Builds the bitmap request from ImageLoader's options and model for the CDN URL.
            return Glide.with(view).asBitmap().apply(ImageLoader.buildOptions(url)).load(ImageLoader.buildModel(url));
        }
    }

    @JsonIgnore
    public boolean unZipFile() {
        File file = new File(getFileZipPath());
        String path = file.getParent();
        try (ZipFile zipFile = new ZipFile(file)) {
            Enumeration enu = zipFile.entries();
            // Only the first entry is inspected. For example, "base.json" has no parent, so
            // extraction goes to templates/<name>, while "<name>/base.json" is extracted into
            // templates/. An empty zip throws from nextElement, which is caught, and path stays
            // the zip's parent.
            ZipEntry zipElement = (ZipEntry) enu.nextElement();
            // a zip without a top-level folder is extracted into its own folder
            if (!zipElement.isDirectory() && new File(zipElement.getName()).getParent() == null) {
                path += "/" + name;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The result is false when the zip is missing. Otherwise the zip is deleted in the
        // background whether or not the unzip succeeded.
        boolean isSuccess = false;
        if (file.exists()) {
            isSuccess = FileUtils.unzip(file.getAbsolutePath(), path);
            ThreadUtil.runBackground(() -> FileUtils.deleteFile(file));
        }
        return isSuccess;
    }
}
