/*
 * Describes a filter: a LUT or typed image, a bundled or CDN thumbnail, strength and grain values,
 * a favorite flag and a lock state. The filter image has three forms that share the relative path
 * "filter/<lutImage>": an asset name, a CDN URL and a downloaded file under the root path, with
 * downloadState tracking the download. getShowState uses the same lock ladder as Effect and
 * Exposure, with shop 4 and "Filter_<id>" records.
 */
package prilaren.com.pack.bean;

import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pic.master.R;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.cdn.CdnUrls;
import prilaren.com.pack.helper.glide.ImageLoader;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.AssetUtil;
import prilaren.com.pack.utils.BitmapUtil.ScaleType;
import prilaren.com.pack.utils.download.DownloadState;
import prilaren.com.pack.vip.VipManager;

public class Filter {
    /**
     * The built-in "Normal" LUT. It is marked SUCCESS, so nothing is downloaded for it, and it
     * needs MyApplication.appContext at class load.
     */
    public static Filter original = new Filter(
            0,
            "normal.webp",
            "original.png",
            MyApplication.appContext.getString(R.string.Normal),
            Type.LUT, ScaleType.CENTER_CROP, 0, 0, 0, DownloadState.SUCCESS, false
    );

    /**
     * LUT is the default type both for the no-arg constructor and for any JSON entry that omits
     * it.
     */
    public enum Type {
        LUT,
        OVERLAY,
        NORMAL,
        SOFTLIGHT,
        MULTIPLY,
        HARDLIGHT,
        COLORDODGE,
        SCREEN,
        LIGHTEN,
        DIVIDE
    }

    public Type type = Type.LUT;
    public int id;
    public String thumbnail;// 列表中缩略图
    public String lutImage;
    public String tag;
    public ScaleType scaleType = ScaleType.CENTER_CROP;
    public int state;
    /**
     * lutPercent defaults to 1 and lutGrain to 0 when not set; the static original passes 0 for
     * both.
     */
    public float lutPercent = 1f;
    public float lutGrain = 0f;
    public boolean isFavorite;

    /**
     * Starts as FAIL for any filter built by the no-arg constructor; the static original passes
     * SUCCESS.
     */
    public DownloadState downloadState = DownloadState.FAIL;

    public Filter() {
    }

    public Filter(Filter filter) {
        // Copies every field. Filter holds no GpuFilter, so the copy shares only strings and enum
        // values with the source.
        this(filter.id, filter.thumbnail, filter.lutImage, filter.tag, filter.type, filter.scaleType, filter.state, filter.lutPercent, filter.lutGrain, filter.downloadState, filter.isFavorite);
    }


    public Filter(int id, String thumbnail, String lutImage, String tag, Type type, ScaleType scaleType, int state, float lutPercent, float lutGrain, DownloadState downloadState, boolean isFavorite) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.lutImage = lutImage;
        this.tag = tag;
        this.type = type;
        this.scaleType = scaleType;
        this.state = state;
        this.lutPercent = lutPercent;
        this.lutGrain = lutGrain;
        this.downloadState = downloadState;
        this.isFavorite = isFavorite;
    }

    @JsonIgnore
    public String getImagePath() {
        // For lutImage "a.png" this gives root + "filter/a.png". The CDN URL below is built from
        // "filter/a.png", and getImageAsset returns "filter/a.png".
        String path = PathManager.getInstance().getRootPath() + "filter/" + lutImage;
        return path;
    }

    @JsonIgnore
    public String getImageUrl() {
        String path = "filter/" + lutImage;
        String url = CdnUrls.getUrl(path);
        return url;
    }

    @JsonIgnore
    public String getImageAsset() {
        String asset = "filter/" + lutImage;
        return asset;
    }

    @JsonIgnore
    public Shop getShop() {
        return ShopManager.getInstance().getShop(4);
    }

    @JsonIgnore
    public int getShowState() {
        // Returns 0 for state 0 or a full unlock, 4 for a VIP, and 0 when shop 4 is unlocked.
        // After that, only state 3 is checked further: a set "Filter_<id>" record in ShopData
        // gives 0, and otherwise a free-use count of 2 or more gives 1. Every other state comes
        // back as is, so state 5 for a locked non-VIP gives 5.
        if (state != 0 && !BillingManager.isFullyUnlocked()) {
            if (VipManager.getInstance().isVip())
                return 4;
            Shop shop = getShop();
            if (shop != null && shop.isUnlock())
                return 0;
            if (state != 2 && state == 3) {
                if (ShopData.isFollowInsUnlockResource("Filter_" + id))
                    return 0;
                if (VipManager.getInstance().getFreeUseCount() >= 2)
                    return 1;
            }
            return state;
        }
        return 0;
    }

    @JsonIgnore
    public void loadThumbnail(ImageView imageView) {
        String thumbnailPath = "filter/thumbnail/" + thumbnail;
        // The asset thumbnail loads without a placeholder, while a CDN thumbnail shows the loading
        // drawable first.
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
}
