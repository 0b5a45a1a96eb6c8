/*
 * A shop item whose availability combines an in-app purchase of its sku with a 24-hour unlock
 * earned by watching a rewarded video ad. The per-item watch time is stored in ShopData under
 * "shop_" + id, while the daily watch counter and its start time are shared by all items.
 * updateShowState records a watch, and isUnlock and getShowState read those records. getShowState
 * can also reset the shared counter when the day has changed, so it is not a pure query.
 */
package prilaren.com.pack.bean.shop;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.helper.glide.ImageLoader;
import prilaren.com.pack.cdn.CdnUrls;
import prilaren.com.pack.unlock.UnlockStateManager;
import prilaren.com.pack.utils.AssetUtil;
import prilaren.com.pack.utils.BuildFlavor;
import prilaren.com.pack.utils.TimeUtil;

public class Shop {
    public int id;
    public LocalizedCategory localizedCategory;
    public String showName;
    public String sku;
    public float price;
    public String thumbnail;

    /**
     * A value of 2 enables the ad-reward checks; getShowState returns other values unchanged when
     * no earlier rule applies.
     */
    public int state;

    @JsonIgnore
    public long getWatchVideoAdRewardTime(){
        return ShopData.getWatchVideoAdRewardTime("shop_" + id);
    }
    @JsonIgnore
    public void setWatchVideoAdRewardTime(long time){
        ShopData.setWatchVideoAdRewardTime("shop_" + id, time);
    }

    @JsonIgnore
    public String getLocalizedName() {
        return BuildFlavor.localize(localizedCategory, showName);
    }

    @JsonIgnore
    public boolean isUnlock() {
        if (BillingManager.isUnlocked(sku)) {
            return true;
        }

        // A lastTime of 0 means no watch has been recorded for this item.
        if (state == 2) {
            long now = System.currentTimeMillis();
            long lastTime = getWatchVideoAdRewardTime();
            if (lastTime != 0) {
                long deltaTime = now - lastTime;
                // The window is 86,400,000 ms; a negative delta, meaning the clock was moved back,
                // does not unlock.
                if (deltaTime >= 0 && deltaTime < 24 * 3600 * 1000) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stamps this item's watch time and increments the shared daily counter. It starts the day
     * window only if none has been recorded.
     */
    public void updateShowState() {
        long now = System.currentTimeMillis();
        setWatchVideoAdRewardTime(now);

        ShopData.setTodayWatchVideoAdRewardTimes(ShopData.getTodayWatchVideoAdRewardTimes() + 1);
        if (ShopData.getLastCanWatchVideoAdRewardTime() == 0) {
            ShopData.setLastCanWatchVideoAdRewardTime(now);
        }
    }

    /**
     * Returns 0 when purchased or inside the 24-hour window, and 4 when unlocking is disabled. It
     * returns 1 when the daily limit is reached or the remove-ads sku is owned; otherwise it
     * returns state.
     */
    @JsonIgnore
    public int getShowState() {
        //内购解锁
        if (BillingManager.isUnlocked(sku)) {
            return 0;
        }

        if (UnlockStateManager.getInstance().isUnlockDisabled()) {
            return 4;
        }

        //已通过广告解锁
        if (state == 2) {
            long now = System.currentTimeMillis();
            long lastTime = getWatchVideoAdRewardTime();
            if (lastTime != 0) {
                long deltaTime = now - lastTime;
                if (deltaTime >= 0 && deltaTime < 24 * 3600 * 1000) {
                    return 0;
                }
            }

            //今日看广告次数达到4次
            if (ShopData.getTodayWatchVideoAdRewardTimes() >= 4) {
                // For example, a fourth watch earlier today gives 1. If the window started on an
                // earlier day, the counter goes back to 0 and the window restarts now.
                if (TimeUtil.isSameDay(ShopData.getLastCanWatchVideoAdRewardTime(), now)) {
                    return 1;
                }

                //时间超过今天，重置次数和起始时间
                ShopData.setTodayWatchVideoAdRewardTimes(0);
                ShopData.setLastCanWatchVideoAdRewardTime(now);
            }

            // For ad-unlockable items, owning the remove-ads sku also yields 1.
            if (BillingManager.isUnlocked("com.pic.master.removeads")) {
                return 1;
            }
        }

        return state;
    }

    @JsonIgnore
    public void loadThumbnail(ImageView imageView) {
        // The bundled asset is preferred; the same relative path is fetched from the CDN when it
        // is absent.
        String targetPath = "shop/thumbnail/" + thumbnail;
        if (AssetUtil.exists(imageView.getContext(), targetPath)) {
            String uriPrix = "file:///android_asset/";
            Glide.with(imageView).load(uriPrix + targetPath).into(imageView);
        } else {
            String url = CdnUrls.getUrl(targetPath);
            ImageLoader.load(imageView, url).into(imageView);
        }
    }
}
