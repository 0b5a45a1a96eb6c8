package prilaren.com.pack.billing;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import prilaren.com.pack.event.BaseEvent;

/**
 * Stand-in for the app-store billing service, which this build cannot reach: it answers UNPAID
 * (nothing bought, no subscription, nothing unlocked). A purchase or subscription flow ends without
 * paying; prices are this stand-in's own default price list.
 */
public class BillingManager {

    /** SKUs the store reports as owned (VIP plans); this store sells nothing, so it stays empty. */
    private static final Set<String> owned = new HashSet<>();

    /** Default prices in US dollars, as the store would list them. */
    private static final Map<String, Double> PRICES = new HashMap<>();

    static {
        PRICES.put("com.pic.master.monthlysubscription", 2.99);
        PRICES.put("com.pic.master.yearlysubscription", 14.99);
        PRICES.put("com.pic.master.onetimepurchase", 29.99);
        PRICES.put("com.pic.master.christmasonetimepurchase", 6.99);
        PRICES.put("com.pic.master.xmasonetimepurchase", 4.99);
        PRICES.put("com.pic.master.privilegeyearlysubscription", 4.99);
        PRICES.put("com.pic.master.discountyearlysubscription", 3.99);
    }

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
        return !owned.isEmpty();
    }

    public static boolean isPurchased(String sku) {
        return owned.contains(sku);
    }

    /**
     * Starts the store's purchase flow; here it ends without paying, and the page is told that the
     * purchase state may have changed (event 1000).
     */
    public static void purchase(Activity activity, String sku) {
        EventBus.getDefault().post(new BaseEvent(1000));
    }

    public static void subscribe(Activity activity, String sku) {
        purchase(activity, sku);
    }

    /** The listed price of a SKU, e.g. "$2.99"; "" for a SKU the store doesn't list. */
    public static String getPrice(String sku) {
        Double price = PRICES.get(sku);
        return price == null ? "" : format(price);
    }

    public static String getOneTimeSalePrice(boolean developedRegion) {
        return getPrice(developedRegion ? "com.pic.master.christmasonetimepurchase" : "com.pic.master.xmasonetimepurchase");
    }

    public static String getSalePrice(boolean developedRegion) {
        return getPrice(saleSku(developedRegion));
    }

    /** The yearly sale price per month. */
    public static String getSaleDetailPrice(boolean developedRegion) {
        return format(PRICES.get(saleSku(developedRegion)) / 12);
    }

    public static String getSaleRegularPrice(boolean developedRegion) {
        return getPrice("com.pic.master.yearlysubscription");
    }

    private static String saleSku(boolean developedRegion) {
        return developedRegion ? "com.pic.master.privilegeyearlysubscription" : "com.pic.master.discountyearlysubscription";
    }

    private static String format(double price) {
        return String.format(Locale.US, "$%.2f", price);
    }
}
