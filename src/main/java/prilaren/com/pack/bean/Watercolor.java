/*
 * Describes a downloadable watercolor effect keyed by numeric id. Its zip comes from the CDN and
 * is extracted under the filter root, where it holds <id>.json with the WatercolorFilter list that
 * getFilters parses on first use. getShowState picks the lock state to show, loadThumbnail shows a
 * bundled or CDN thumbnail, and destroy releases the attached GPU filter. The static original
 * entry has id 0 and needs no filters.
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
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.cdn.CdnUrls;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.helper.glide.ImageLoader;
import prilaren.com.pack.utils.AssetUtil;
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.download.DownloadState;
import prilaren.com.pack.video.gpuimage.GpuFilter;
import prilaren.com.pack.vip.VipManager;

public class Watercolor {
    /**
     * Id 0 makes getFilters return null; this entry starts with state 0 and SUCCESS.
     */
    public static final Watercolor original = new Watercolor(0, MyApplication.appContext.getString(R.string.Normal), "original.png", 0, null, DownloadState.SUCCESS);

    public DownloadState downloadState = DownloadState.FAIL;

    public int id;
    public String name;
    public String thumbnail;
    public int state;// 0 正常状态

    private List<WatercolorFilter> filters;

    @JsonIgnore
    public GpuFilter filter;

    public Watercolor() {
    }

    public Watercolor(int id, String name, String thumbnail, int state, List<WatercolorFilter> filters, DownloadState downloadState) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        // The state code is read by getShowState; only 0, 2 and 3 get special handling there.
        this.state = state;
        // Filters are copied one by one, so the copy constructor yields an entry that shares no
        // filter objects; a null list stays null until getFilters loads it.
        if (filters != null) {
            this.filters = new ArrayList<>();
            for (WatercolorFilter filter : filters) {
                this.filters.add(new WatercolorFilter(filter));
            }
        }
        this.downloadState = downloadState;
    }

    public Watercolor(Watercolor watercolor) {
        this(watercolor.id, watercolor.name, watercolor.thumbnail, watercolor.state, watercolor.filters, watercolor.downloadState);
    }

    public void destroy() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
    }

    @JsonIgnore
    public String getAssetZipDir() {
        return "watercolors/" + id + ".zip";
    }

    @JsonIgnore
    public String getFileDir() {
        return PathManager.getInstance().getFilterRootPath() + "watercolors/" + id + "/";
    }

    @JsonIgnore
    public String getFileUrl() {
        return CdnUrls.getUrl("watercolors/" + id + ".zip");
    }

    @JsonIgnore
    public String getFileZipPath() {
        return PathManager.getInstance().getFilterRootPath() + "watercolors/" + id + ".zip";
    }

    public List<WatercolorFilter> getFilters() {
        if (id == 0) {
            return null;
        }
        // Loaded once from <id>.json in the extracted folder, so id 7 reads "7/7.json" under
        // watercolors. A failure deletes that folder and sets downloadState to FAIL, marking the
        // entry as not downloaded.
        if (filters == null) {
            try {
                String value = FileUtils.readFile(getFileDir() + id + ".json");
                filters = JSON.parseArray(value, WatercolorFilter.class);
            } catch (Throwable e) {
                e.printStackTrace();
                FileUtils.deleteDir(getFileDir());
                downloadState = DownloadState.FAIL;
                return null;
            }
        }
        return filters;
    }

    @JsonIgnore
    public Shop getShop() {
        return ShopManager.getInstance().getShop(5);
    }

    @JsonIgnore
    public int getShowState() {
        // Full unlock or state 0 gives 0. Otherwise VIP gives 4, an unlocked shop 5 gives 0, and
        // state 3 gives 0 when the "Watercolor_" plus id resource is follow-unlocked and 1 when
        // freeUseCount is at least 2. Every other case returns state, so state 2 with no VIP or
        // shop unlock stays 2.
        if (state != 0 && !BillingManager.isFullyUnlocked()) {
            if (VipManager.getInstance().isVip()) {
                return 4;
            }
            Shop shop = getShop();
            if (shop != null && shop.isUnlock()) {
                return 0;
            }
            if (state != 2) {
                if (state == 3) {
                    if (ShopData.isFollowInsUnlockResource("Watercolor_" + id)) {
                        return 0;
                    } else {
                        if (VipManager.getInstance().getFreeUseCount() >= 2) {
                            return 1;
                        }
                    }
                }
            }
            return state;
        }
        return 0;
    }

    @JsonIgnore
    public void loadThumbnail(ImageView ivThumb) {
        String assetPathName = "watercolors/thumbnail/" + thumbnail;
        // Bundled thumbnails load directly from assets; otherwise the same relative path is
        // fetched from the CDN with a loading placeholder.
        boolean assetExist = AssetUtil.exists(ivThumb.getContext(), assetPathName);
        if (assetExist) {
            String url = "file:///android_asset/" + assetPathName;

            Glide.with(ivThumb)
                    .load(url)
                    .transition(GenericTransitionOptions.with(R.anim.slide_in_left))
                    .into(ivThumb);
        } else {
            ImageLoader.load(ivThumb, CdnUrls.getUrl(assetPathName))
                    .placeholder(R.drawable.template_icon_loading_4)
                    .transition(GenericTransitionOptions.with(R.anim.slide_in_left))
                    .into(ivThumb);
        }
    }

    @JsonIgnore
    public boolean unZipFile() {
        boolean res = false;
        File zipFile = new File(getFileZipPath());
        // Extracts into the watercolors folder beside the zip, where getFileDir expects a folder
        // named by id. The zip is deleted in the background whether or not extraction worked, and
        // false means either no zip or a failed extraction.
        if (zipFile.exists()) {
            res = FileUtils.unzip(zipFile.getAbsolutePath(), zipFile.getParent());
            ThreadUtil.runBackground(() -> FileUtils.deleteFile(zipFile));
        }
        return res;
    }
}
