package prilaren.com.pack.vip;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.billing.BillingManager;

/**
 * The user's VIP standing, from the billing state and the saved VIP values.
 */
public class VipManager {
    private static final VipManager instance = new VipManager();

    public static VipManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.appContext.getSharedPreferences("VipManager", Context.MODE_PRIVATE);
    }

    public boolean isVip() {
        return BillingManager.isVip();
    }

    /**
     * How many resources were already used free of charge.
     */
    public int getFreeUseCount() {
        return prefs().getInt("freeUseCount", 0);
    }

    /**
     * The saved VIP status; 0 means none.
     */
    public int getStatus() {
        return prefs().getInt("status", 0);
    }

    /**
     * This user's fixed random value 0..99 for a rollout key; a feature with a higher rate is on.
     */
    public int getRate(String key) {
        String name = "rate_" + key;
        if (!prefs().contains(name)) {
            prefs().edit().putInt(name, new Random().nextInt(100)).apply();
        }
        return prefs().getInt(name, 0);
    }

    public boolean isProTrialEnabled() {
        return prefs().getBoolean("proTrialEnabled", false);
    }

    /** Whether everything is unlocked (bought in full). */
    public boolean isUnlocked() {
        return BillingManager.isFullyUnlocked();
    }

    /** Whether pro styles may be tried within the free limit (once its type is set). */
    public boolean isFreeLimitEnabled() {
        return getFreeLimitType() >= 0;
    }

    /** -1 until the free limit was first shown. */
    public int getFreeLimitType() {
        return prefs().getInt("freeLimitType", -1);
    }

    public void setFreeLimitType(int type) {
        prefs().edit().putInt("freeLimitType", type).apply();
    }

    /** Whether the device is in a region with the higher price tier. */
    public boolean isDevelopedRegion() {
        return DEVELOPED_REGIONS.contains(Locale.getDefault().getCountry());
    }

    private static final Set<String> DEVELOPED_REGIONS = new HashSet<>(Arrays.asList(
            "US", "CA", "GB", "IE", "DE", "FR", "NL", "BE", "LU", "AT", "CH", "DK", "SE", "NO", "FI", "IS",
            "IT", "ES", "PT", "AU", "NZ", "JP", "KR", "SG", "HK", "TW", "IL"));

    private int count(String key) {
        return prefs().getInt(key, 0);
    }

    private void setCount(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public int getGuideCount() {
        return count("guideCount");
    }

    public void setGuideCount(int count) {
        setCount("guideCount", count);
    }

    public int getCutoutTipCount() {
        return count("cutoutTipCount");
    }

    public void setCutoutTipCount(int count) {
        setCount("cutoutTipCount", count);
    }

    public int getExitTutorialCount() {
        return count("exitTutorialCount");
    }

    public void setExitTutorialCount(int count) {
        setCount("exitTutorialCount", count);
    }

    public int getEraserTabShowCount() {
        return count("eraserTabShowCount");
    }

    public void setEraserTabShowCount(int count) {
        setCount("eraserTabShowCount", count);
    }

    public int getRetouchTipCount() {
        return count("retouchTipCount");
    }

    public void setRetouchTipCount(int count) {
        setCount("retouchTipCount", count);
    }

    public void setShowEraserTab(boolean show) {
        prefs().edit().putBoolean("showEraserTab", show).apply();
    }

    public boolean isShowLottieTab() {
        return prefs().getBoolean("showLottieTab", true);
    }

    public void setShowLottieTab(boolean show) {
        prefs().edit().putBoolean("showLottieTab", show).apply();
    }

    public void setLottieTipShown(boolean shown) {
        prefs().edit().putBoolean("lottieTipShown", shown).apply();
    }
}
