/*
 * Models an exposure preset whose filter list comes from a downloaded zip. The zip is fetched from
 * getFileUrl into getFileZipPath, and unZipFile extracts it. On the first call, getFilters parses
 * the JSON list under getFileDir and caches the result. The static entries original (id 0) and
 * custom (id -1) are marked SUCCESS and never load filters. getShowState uses the same lock ladder
 * as the other items, with shop 3 and "Exposure_<id>" records.
 */
package prilaren.com.pack.bean;

import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.utils.FileUtils;
import com.pic.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.cdn.CdnUrls;
import prilaren.com.pack.helper.glide.ImageLoader;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.AssetUtil;
import prilaren.com.pack.utils.BuildFlavor;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.download.DownloadState;
import prilaren.com.pack.video.gpuimage.GpuFilter;
import prilaren.com.pack.vip.VipManager;

public class Exposure {
    /**
     * Built at class load, so MyApplication.appContext must be set before Exposure is first used;
     * both entries pass progress 0 rather than the field default.
     */
    public static final Exposure original = new Exposure(0, MyApplication.appContext.getString(R.string.Normal), null, "original.png", 0, null, DownloadState.SUCCESS, 0, 0);
    public static final Exposure custom = new Exposure(-1, MyApplication.appContext.getString(R.string.Custom), null, "custom.png", 0, null, DownloadState.SUCCESS, 0, 0);


    public int id;
    public String name;
    public LocalizedCategory localizedCategory;
    public String thumbnail;
    public int state;
    public float progress = 0.6f;
    public int adjustMode;
    private List<ExposureFilter> filters;
    /**
     * Starts as FAIL, and getFilters sets it back to FAIL when the unpacked data cannot be read.
     */
    public DownloadState downloadState = DownloadState.FAIL;

    @JsonIgnore
    public GpuFilter filter;

    public Exposure() {
    }

    public Exposure(int id, String name, LocalizedCategory localizedCategory, String thumbnail, int state, List<ExposureFilter> filters, DownloadState downloadState, float progress, int adjustMode) {
        this.id = id;
        this.name = name;
        this.localizedCategory = localizedCategory;
        this.thumbnail = thumbnail;
        this.state = state;
        this.progress = progress;
        this.adjustMode = adjustMode;
        // Each ExposureFilter is copied, so edits to a copy's filters leave the source list
        // untouched; a null list stays null so getFilters can load it later.
        if (filters != null) {
            this.filters = new ArrayList<>();
            for (ExposureFilter filter : filters) {
                this.filters.add(new ExposureFilter(filter));
            }
        }
        this.downloadState = downloadState;
    }

    public Exposure(Exposure exposure) {
        // Reads the filters field, not getFilters(), so copying an exposure whose list was never
        // loaded does not read any file. The GpuFilter is not passed, so the copy starts with
        // filter null.
        this(exposure.id, exposure.name, exposure.localizedCategory, exposure.thumbnail, exposure.state, exposure.filters, exposure.downloadState, exposure.progress, exposure.adjustMode);
    }

    public void destroy() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
    }

    @JsonIgnore
    public void loadThumbnail(ImageView imageView) {
        String thumbnailPath = "exposures/thumbnail/" + thumbnail;
        // A thumbnail bundled in assets is loaded directly; otherwise the same relative path is
        // fetched from the CDN with a loading placeholder.
        if (AssetUtil.exists(imageView.getContext(), thumbnailPath)) {
            String path = "file:///android_asset/" + thumbnailPath;
            Glide.with(imageView).load(path).transition(GenericTransitionOptions.with(R.anim.slide_in_left)).into(imageView);
        } else {
            String path = CdnUrls.getUrl(thumbnailPath);
            ImageLoader.load(imageView, path)
                    .placeholder(R.drawable.template_icon_loading_4)
                    .transition(GenericTransitionOptions.with(R.anim.slide_in_left))
                    .into(imageView);
        }
    }

    @JsonIgnore
    public String getAssetZipDir() {
        // For id 7 this gives "exposures/7.zip", which both the CDN URL and the local zip path
        // under the root path build on.
        String assetZipPath = "exposures/" + id + ".zip";
        return assetZipPath;
    }

    @JsonIgnore
    public String getFileDir() {
        // For id 7 this is root + "exposures/7/", the folder getFilters reads "7.json" from.
        String path = PathManager.getInstance().getRootPath() + "exposures/" + id + "/";
        return path;
    }

    @JsonIgnore
    public String getFileUrl() {
        String url = CdnUrls.getUrl(getAssetZipDir());
        return url;
    }

    @JsonIgnore
    public String getFileZipPath() {
        String path = PathManager.getInstance().getRootPath() + getAssetZipDir();
        return path;
    }

    @JsonIgnore
    public boolean unZipFile() {
        File file = new File(getFileZipPath());
        boolean unZip = false;
        if (file.exists()) {
            // Extracts into the zip's own folder, root + "exposures/". The zip is then deleted on
            // a background thread whether or not extraction succeeded; false is returned when no
            // zip is on disk.
            unZip = FileUtils.unzip(file.getAbsolutePath(), file.getParent());
            ThreadUtil.runBackground(() -> {
                FileUtils.deleteFile(file);
            });
        }
        return unZip;
    }

    @JsonIgnore
    public Shop getShop() {
        return ShopManager.getInstance().getShop(3);
    }

    @JsonIgnore
    public int getShowState() {
        if (state != 0 && !BillingManager.isFullyUnlocked()) {
            if (VipManager.getInstance().isVip())
                return 4;
            Shop shop = getShop();
            if (shop != null && shop.isUnlock())
                return 0;
            if (state != 2 && state == 3) {
                if (ShopData.isFollowInsUnlockResource("Exposure_" + id))
                    return 0;
                if (VipManager.getInstance().getFreeUseCount() >= 2)
                    return 1;
            }
            return state;
        }
        return 0;
    }

    @JsonIgnore
    public String getLocalizedName() {
        return BuildFlavor.localize(localizedCategory, name);
    }

    public List<ExposureFilter> getFilters() {
        // The custom (-1) and original (0) entries have no filter file.
        if (id == -1) return null;
        if (id == 0) return null;
        if (filters == null) {
            try {
                // For id 7 this reads root + "exposures/7/7.json". A parsed list is cached in
                // filters, so later calls skip the read.
                String json = FileUtils.readFile(getFileDir() + id + ".json");
                filters = JSON.parseArray(json, ExposureFilter.class);
            } catch (Throwable e) {
                e.printStackTrace();

                // Any read or parse failure removes the unpacked folder and marks the exposure
                // FAIL. filters stays null, so the next call tries the read again.
                FileUtils.deleteDir(getFileDir());
                downloadState = DownloadState.FAIL;

                return null;
            }
        }
        return filters;
    }
}
