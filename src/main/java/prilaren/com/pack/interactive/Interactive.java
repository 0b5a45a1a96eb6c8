package prilaren.com.pack.interactive;

import android.app.Activity;

import com.pic.master.R;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.analytics.ResultCallback;
import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.utils.download.DownloadState;

/**
 * One interactive tutorial: its id, the name shown in the list, its Chinese name (used in the
 * analytics events) and its pages, each a list of the tips of its steps. Its own files (the
 * template base.json with its layer pictures, and the pictures its steps use) ship packed as the
 * asset interactive/&lt;id&gt;.zip and are unpacked into {@link #getFileAssetsDir()} before use.
 */
public class Interactive {

    public int id;
    public String name;
    public String lcZhName;
    public List<List<String>> steps;
    public DownloadState downloadState = DownloadState.FAIL;

    private transient Template template;

    public String getLcZhName() {
        return lcZhName;
    }

    public List<List<String>> getSteps() {
        return steps;
    }

    /** The folder of the tutorial's own files (its pictures), ending in "/". */
    public String getFileAssetsDir() {
        return MyApplication.appContext.getFilesDir().getAbsolutePath() + "/interactive/" + id + "/";
    }

    /** The tutorial's template (its base.json), or null while its files are not in place. */
    public Template getTemplate() {
        if (template == null) {
            try {
                template = JsonUtil.readValue(FileUtils.readFile(getFileAssetsDir() + "base.json"), Template.class);
            } catch (IOException e) {
                return null;
            }
        }
        return template;
    }

    /**
     * Brings the tutorial's files into place behind a loading dialog over activity, then hands the
     * new download state to callback on the main thread.
     */
    public void downloadAndLoading(Activity activity, ResultCallback<DownloadState> callback) {
        downloadState = DownloadState.ING;
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        ThreadUtil.runBackground(() -> {
            boolean success = unpack();
            ThreadUtil.runOnUi(() -> {
                downloadState = success ? DownloadState.SUCCESS : DownloadState.FAIL;
                dialog.dismiss();
                if (!success) {
                    ToastUtil.show(R.string.tut_load_failed);
                }
                callback.onResult(downloadState);
            });
        });
    }

    /** Unpacks the tutorial's package, the asset interactive/<id>.zip, into getFileAssetsDir(). */
    private boolean unpack() {
        File zip = new File(MyApplication.appContext.getCacheDir(), "interactive_" + id + ".zip");
        try (InputStream in = MyApplication.appContext.getAssets().open("interactive/" + id + ".zip");
             OutputStream out = new FileOutputStream(zip)) {
            FileUtils.copy(in, out);
        } catch (IOException e) {
            return false;
        }
        boolean success = FileUtils.unzip(zip.getPath(), getFileAssetsDir());
        zip.delete();
        return success;
    }
}
