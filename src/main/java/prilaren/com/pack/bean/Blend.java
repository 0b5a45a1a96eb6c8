/*
 * Describes a blend mode option with its thumbnail and lock state, read by Jackson, plus a static
 * original entry that uses the normal mode. Thumbnails come from bundled assets when present, else
 * from the CDN, and getShowState applies the same lock rules as the other resource types against
 * shop 10.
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
import prilaren.com.pack.video.gpuimage.BlendMode;
import prilaren.com.pack.helper.glide.ImageLoader;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.AssetUtil;
import prilaren.com.pack.vip.VipManager;

public class Blend {
    public int id;
    public String name;
    public BlendMode blendMode;
    public String thumbnail;
    public int state;

    /**
     * Built-in default entry; its label is read from app resources when the class loads.
     */
    public static Blend original = new Blend(0, MyApplication.appContext.getString(R.string.Normal),
            BlendMode.NORMAL, "Normal.png", 0);

    public Blend() {
    }

    public Blend(int id, String name, BlendMode mode, String thumbnail, int state) {
        this.id = id;
        this.name = name;
        this.blendMode = mode;
        this.thumbnail = thumbnail;
        this.state = state;
    }

    public Blend(Blend blend) {
        this(blend.id, blend.name, blend.blendMode, blend.thumbnail, blend.state);
    }

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/blends/thumbnail/" + thumbnail;
    }

    @JsonIgnore
    public void loadThumbnail(ImageView iv) {
        String newThumb = "blends/thumbnail/" + thumbnail;
        if (AssetUtil.exists(iv.getContext(), newThumb)) {
            String path = "file:///android_asset/" + newThumb;
            Glide.with(iv).load(path).transition(GenericTransitionOptions.with(R.anim.slide_in_left)).into(iv);
        } else {
            ImageLoader.load(iv, CdnUrls.getUrl(newThumb))
                    .placeholder(R.drawable.template_icon_loading_4)
                    .transition(GenericTransitionOptions.with(R.anim.slide_in_left)).into(iv);
        }
    }

    @JsonIgnore
    public Shop getShop() {
        return ShopManager.getInstance().getShop(10);
    }

    /**
     * Returns 0 for state 0, a full purchase unlock or an unlocked shop, and 4 for a VIP; for
     * state 3 it returns 0 after a follow-unlock recorded under Blend_ plus the id, or 1 once the
     * free use count reaches 2; otherwise state. Example: id 7 looks up Blend_7.
     */
    @JsonIgnore
    public int getShowState() {
        if (state == 0) {
            return 0;
        }
        if (BillingManager.isFullyUnlocked()) {
            return 0;
        }

        if (VipManager.getInstance().isVip()) {
            return 4;
        }

        Shop shop = getShop();
        boolean unlock = shop != null && shop.isUnlock();
        if (unlock) {
            return 0;
        }
        if (state != 2) {
            if (state == 3) {
                if (ShopData.isFollowInsUnlockResource("Blend_" + id)) {
                    return 0;
                } else if (VipManager.getInstance().getFreeUseCount() >= 2) {
                    return 1;
                }
            }
        }

        return state;
    }
}
