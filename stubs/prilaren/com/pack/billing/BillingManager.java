package prilaren.com.pack.billing;

import android.app.Activity;

/**
 * Stand-in for the app-store billing service, which this build cannot reach: it answers UNPAID
 * (nothing bought, no subscription, nothing unlocked).
 */
public class BillingManager {

    public static boolean isFullyUnlocked() {
        return false;
    }

    public static boolean isUnlocked(String sku) {
        return false;
    }

    public static boolean isPureVip() {
        return false;
    }

    public static boolean isVip() {
        return false;
    }

    public static boolean isPurchased(String sku) {
        return false;
    }

    /** Prices come from the store; with no store there is no price to show. */
    public static String getOneTimeSalePrice(boolean developedRegion) {
        return "";
    }

    public static String getSalePrice(boolean developedRegion) {
        return "";
    }

    public static String getSaleDetailPrice(boolean developedRegion) {
        return "";
    }

    public static String getSaleRegularPrice(boolean developedRegion) {
        return "";
    }

    /** No store: the purchase never starts, nothing is bought. */
    public static void purchase(Activity activity, String sku) {
    }

    /** No store: the subscription never starts, nothing is bought. */
    public static void subscribe(Activity activity, String sku) {
    }
}
