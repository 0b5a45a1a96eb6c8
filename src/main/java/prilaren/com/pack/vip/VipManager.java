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
    /** Countries of the developed markets, whose users see the higher sale prices. */
    private static final Set<String> DEVELOPED_REGIONS = new HashSet<>(Arrays.asList("US", "CA", "GB", "IE",
            "DE", "FR", "IT", "ES", "NL", "BE", "LU", "AT", "CH", "SE", "NO", "DK", "FI", "IS", "JP", "KR",
            "AU", "NZ", "SG", "HK", "TW", "IL"));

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

    /**
     * Whether the device's region (its locale's country) is a developed market.
     */
    public boolean isDevelopedRegion() {
        return DEVELOPED_REGIONS.contains(Locale.getDefault().getCountry());
    }
}
