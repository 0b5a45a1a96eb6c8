package prilaren.com.pack.billing;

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
}
