/*
 * Describes a downloadable filter identified by name. Its zip comes from the CDN and is extracted
 * under the filter root, where it holds the filter.json operation list that getOps parses on first
 * use. getShowState decides which lock state to show from state, full unlock, VIP, shop and follow
 * status. The static original entry has id 0 and needs neither a download nor ops, and filter
 * holds a GPU filter that destroy releases.
 */
package prilaren.com.pack.bean;

import com.alibaba.fastjson.JSON;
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
import prilaren.com.pack.utils.ThreadUtil;
import prilaren.com.pack.utils.download.DownloadState;
import prilaren.com.pack.video.gpuimage.GpuFilter;
import prilaren.com.pack.vip.VipManager;

public class SkyFilter {
    /**
     * Id 0 marks this entry: getOps returns null for it and isDownloadedSegSkyBin reports true. It
     * starts with state 0 and SUCCESS.
     */
    public static final SkyFilter original = new SkyFilter(0, "Normal",
            MyApplication.appContext.getString(R.string.Normal), "original.png", 0, null, DownloadState.SUCCESS);

    /**
     * New entries count as not downloaded until this is set otherwise.
     */
    public DownloadState downloadState = DownloadState.FAIL;

    public int id;
    public String name;
    public String title;
    public String thumbnail;
    public int state;// 0 正常状态

    private List<FilterOpConfig> ops;

    @JsonIgnore
    public GpuFilter filter;

    public SkyFilter() {
    }

    public SkyFilter(int id, String name, String title, String thumbnail, int state, List<FilterOpConfig> ops, DownloadState downloadState) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.thumbnail = thumbnail;
        this.state = state;
        // Each op is copied, so the new filter does not share op objects with the source; a null
        // list stays null and is loaded later by getOps.
        if (ops != null) {
            this.ops = new ArrayList<>();
            for (FilterOpConfig op : ops) {
                this.ops.add(new FilterOpConfig(op));
            }
        }
        this.downloadState = downloadState;
    }

    public SkyFilter(SkyFilter filter) {
        this(filter.id, filter.name, filter.title, filter.thumbnail, filter.state, filter.ops, filter.downloadState);
    }

    @JsonIgnore
    public static String getSegSkyBinPath() {
        return PathManager.getInstance().getFilterRootPath() + "skyFilter/bin/seg_sky.bin";
    }

    @JsonIgnore
    public static String getSegSkyBinUrl() {
        return CdnUrls.getUrl("skyFilter/bin/seg_sky.bin");
    }

    @JsonIgnore
    public static String getSegSkyParamBinAsset() {
        return "skyFilter/bin/seg_sky.param.bin";
    }

    public void destroy() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
    }

    @JsonIgnore
    public String getAssetZipDir() {
        return "skyFilter/" + name + ".zip";
    }

    @JsonIgnore
    public String getFileDir() {
        return PathManager.getInstance().getFilterRootPath() + "skyFilter/" + name + "/";
    }

    @JsonIgnore
    public String getFileUrl() {
        return CdnUrls.getUrl("skyFilter/" + name + ".zip");
    }

    @JsonIgnore
    public String getFileZipPath() {
        return PathManager.getInstance().getFilterRootPath() + "skyFilter/" + name + ".zip";
    }

    public List<FilterOpConfig> getOps() {
        if (id == 0) {
            return null;
        }
        // Parsed once and then cached. A read or parse failure deletes the extracted folder and
        // resets downloadState to FAIL, so the filter is again treated as not downloaded.
        if (ops == null) {
            try {
                String value = FileUtils.readFile(getFileDir() + "filter.json");
                ops = JSON.parseArray(value, FilterOpConfig.class);
            } catch (Throwable e) {
                e.printStackTrace();
                FileUtils.deleteDir(getFileDir());
                downloadState = DownloadState.FAIL;
                return null;
            }
        }
        return ops;
    }

    @JsonIgnore
    public Shop getShop() {
        return ShopManager.getInstance().getShop(6);
    }

    @JsonIgnore
    public int getShowState() {
        // Full unlock or state 0 gives 0. Otherwise VIP gives 4, an unlocked shop gives 0, and
        // state 3 gives 0 if followed and 1 if freeUseCount is at least 2; any other case returns
        // state as is. For example, state 3, not followed and a count of 2 gives 1, while a count
        // of 1 gives 3.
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
                    if (ShopData.isFollowInsUnlockResource("SkyFilter_" + id)) {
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
    public String getThumbnail() {
        return "file:///android_asset/skyFilter/thumbnail/" + thumbnail;
    }

    @JsonIgnore
    public boolean isDownloadedSegSkyBin() {
        // The original entry reports true without checking for the seg_sky.bin file.
        return id == 0 || new File(getSegSkyBinPath()).exists();
    }

    @JsonIgnore
    public boolean unZipFile() {
        boolean res = false;
        File zipFile = new File(getFileZipPath());
        if (zipFile.exists()) {
            // Extracts beside the zip into the skyFilter folder; getFileDir and getOps then expect
            // a folder named after name there. The zip is deleted on a background thread even when
            // extraction fails, and false is returned when no zip exists.
            res = FileUtils.unzip(zipFile.getAbsolutePath(), zipFile.getParent());
            ThreadUtil.runBackground(() -> FileUtils.deleteFile(zipFile));
        }
        return res;
    }
}
