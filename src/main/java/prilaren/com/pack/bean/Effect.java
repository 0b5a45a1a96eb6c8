/*
 * Describes one selectable video effect, with display text, a bundled thumbnail, a lock state and
 * an optional GpuFilter that renders it. getShowState combines the item's state with billing, VIP,
 * shop and per-item unlock records to pick the value the UI shows. updateShowState writes the
 * per-item unlock record that getShowState later reads. The GpuFilter is held in memory only, is
 * skipped by Jackson, and is freed through destroy().
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pic.master.R;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.video.gpuimage.GpuFilter;
import prilaren.com.pack.vip.VipManager;

public class Effect {
    /**
     * Both "Normal" entries are built when the class loads, so MyApplication.appContext must already
     * be set before Effect is first used.
     */
    public static Effect originalOverlay = new Effect(0, MyApplication.appContext.getString(R.string.Normal), "", "normal.webp", 0, true, 0.0f, null);
    /**
     * A separate object with the same values as originalOverlay, so changing fields on one leaves
     * the other as it was.
     */
    public static Effect originalGlitch = new Effect(0, MyApplication.appContext.getString(R.string.Normal), "", "normal.webp", 0, true, 0.0f, null);

    public int id;
    public String title;
    public String name;
    public String thumbnail;
    public int state;
    /**
     * timePercent feeds getShowTime; the two static Normal entries pass 0 instead of this default.
     */
    public float timePercent = 0.5f;
    public boolean isConstant;
    @JsonIgnore
    public GpuFilter filter;

    public Effect() {
    }

    public Effect(int id, String title, String name, String thumbnail, int state, boolean isConstant, float timePercent, GpuFilter filter) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.thumbnail = thumbnail;
        this.state = state;
        this.isConstant = isConstant;
        this.timePercent = timePercent;
        this.filter = filter;
    }

    public Effect(Effect effect) {
        // The copy points at the same GpuFilter object, so destroy() on either one releases the
        // filter both hold.
        this(effect.id, effect.title, effect.name, effect.thumbnail, effect.state, effect.isConstant, effect.timePercent, effect.filter);
    }

    public void destroy() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
    }

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/effectImg/" + thumbnail;
    }

    @JsonIgnore
    public float getShowTime() {
        // Maps timePercent in 0..1 onto 1..4. The default 0.5 gives 1 + 1.5 = 2.5, and the Normal
        // entries' 0 gives 1.
        return 1 + timePercent * 3;
    }

    @JsonIgnore
    public Shop getShop() {
        return ShopManager.getInstance().getShop(2);
    }

    @JsonIgnore
    public int getShowState() {
        // Order matters: state 0 or a full unlock yields 0 first, then a VIP yields 4, then an
        // unlocked shop 2 yields 0. Only state 3 reaches the per-item check, where a set
        // "Effect_<id>" record gives 0 and otherwise a free-use count of 2 or more gives 1. Any
        // other state comes back unchanged. Example: state 3, id 12, not VIP, shop locked, record
        // unset and count 2 returns 1.
        if (state != 0 && !BillingManager.isFullyUnlocked()) {
            if (VipManager.getInstance().isVip())
                return 4;
            Shop shop = getShop();
            if (shop != null && shop.isUnlock())
                return 0;
            if (state != 2 && state == 3) {
                if (ShopData.isFollowInsUnlockResource("Effect_" + id))
                    return 0;
                if (VipManager.getInstance().getFreeUseCount() >= 2)
                    return 1;
            }
            return state;
        }
        return 0;
    }

    public void updateShowState() {
        ShopData.setFollowInsUnlockResource("Effect_" + id, true);
    }
}
