/*
 * Robolectric tests of the purchase pages, opened from the home screen's purchase and gift buttons
 * and from an editor's pro item. Before each test the ShopManager singleton is reset so that
 * config edits, such as sale dates or the countdown start time, do not carry over. After each test
 * the BillingManager's static owned set is emptied. The helpers click a view and drain the main
 * looper, read a TextView's text, and build a MainActivity to return the intent one of its buttons
 * started.
 */
package prilaren.com.pack.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pic.master.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.Set;

import prilaren.com.pack.activity.MainActivity;
import prilaren.com.pack.activity.RestoreProGuideActivity;
import prilaren.com.pack.bean.Config;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.manager.ShopManager;

@RunWith(RobolectricTestRunner.class)
public class VipPagesTest {

    @Before
    public void freshConfig() throws Exception {
        // Sets the private static instance field to null by reflection, so that the ShopManager
        // config is not shared with an earlier test that changed it.
        Field instance = ShopManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void unpaid() throws Exception {
        // Empties the set so that a plan marked bought here does not count as bought in later
        // tests.
        owned().clear();
    }

    /** The store stand-in sells nothing; a test marks a plan as bought. */
    @SuppressWarnings("unchecked")
    public static Set<String> owned() throws Exception {
        Field field = BillingManager.class.getDeclaredField("owned");
        field.setAccessible(true);
        // get(null) works only because the field is static. The returned reference is the set
        // BillingManager holds, so adding a product id to it in a test is seen by the pages.
        return (Set<String>) field.get(null);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the queued main-looper tasks makes the effects of the click, such as a started
        // activity or finish(), visible before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent homeClick(int id) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, id);
        // Returns null if the click started nothing, and callers then fail on getComponent.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Both times are offsets in milliseconds from now. For example, sale(-86400000L, 86400000L)
     * runs from one day ago to one day ahead.
     */
    private static Config.FestivalSale sale(long fromNow, long toNow) {
        Config.FestivalSale sale = new Config.FestivalSale();
        sale.switchVersion = 1;
        sale.startTime = new Date(System.currentTimeMillis() + fromNow);
        sale.endTime = new Date(System.currentTimeMillis() + toNow);
        return sale;
    }

    @Test
    public void purchasePageFromHomeStaysUnpaidAndClosesWithOkOncePaid() throws Exception {
        Intent intent = homeClick(R.id.ivPurchase);
        assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
        VipActivity page = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        // The three plan prices are read in tab order: 2.99, 14.99 and 29.99 dollars.
        assertEquals("$2.99", page.tvPurchasesPrice.get(0).getText().toString());
        assertEquals("$14.99", page.tvPurchasesPrice.get(1).getText().toString());
        assertEquals("$29.99", page.tvPurchasesPrice.get(2).getText().toString());
        assertTrue(page.arvFeatures.getAdapter().getItemCount() > 0);
        // The hint icon is hidden when the page is opened from home. The pro-item test below
        // expects it to be visible.
        assertEquals(View.GONE, page.ivHint.getVisibility());

        click(page, R.id.tabMonthly);
        // With nothing owned, tapping a plan tab leaves the page open, and the long-click unlock
        // reports false.
        assertFalse(page.isFinishing());
        assertFalse(page.longClickUnlockVip());

        click(page, R.id.btnRestorePro);
        assertEquals(RestoreProGuideActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // After the yearly subscription id is marked owned, tapping the yearly tab closes the page
        // with RESULT_OK.
        owned().add("com.pic.master.yearlysubscription");
        click(page, R.id.tabYearly);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void proItemOpensPageForResultNamingTheItem() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        VipActivity.startForResult(editor, true, 4, 2, 1, "Crayon", null, null);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The page is started for a result with request code 2000.
        assertEquals(2000, started.requestCode);
        VipActivity page = Robolectric.buildActivity(VipActivity.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, page.ivHint.getVisibility());
        // The item name passed by the editor appears in the page's content text.
        assertTrue(page.tvContent.getText().toString().contains("Crayon"));
    }

    @Test
    public void giftOpensTheRunningFestivalSale() {
        Config config = ShopManager.getInstance().getConfig();
        // The Christmas window is open from one day ago to one day ahead, so the gift button picks
        // the Christmas page.
        config.christmasSale = sale(-86400000L, 86400000L);
        Intent intent = homeClick(R.id.ivEventGift);
        assertEquals(VipChristmasActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VipChristmasActivity> christmas =
                Robolectric.buildActivity(VipChristmasActivity.class, intent).setup();
        Activity page = christmas.get();
        assertEquals("$6.99", text(page, R.id.tvPrice));
        assertEquals("$13.99", text(page, R.id.tvOriginalPrice));
        assertTrue(text(page, R.id.tvSaleTime).startsWith("Limited-time discount "));
        // Tapping unlock without a purchase keeps the page open.
        click(page, R.id.tvUnlock);
        assertFalse(page.isFinishing());
        christmas.pause();

        // Now the Christmas sale ended a day ago and the countdown sale started one second ago
        // with 90 seconds to run, so the gift button picks the countdown page.
        config.christmasSale = sale(-2 * 86400000L, -86400000L);
        config.countdownSale = sale(-1000L, 90000L);
        intent = homeClick(R.id.ivEventGift);
        assertEquals(VipCountdownActivity.class.getName(), intent.getComponent().getClassName());
        // paused: the features strip stops, the countdown goes on
        page = Robolectric.buildActivity(VipCountdownActivity.class, intent).setup().pause().get();
        // About 89 seconds remain, which shows as 01 minutes, and the days block is hidden because
        // less than a day is left.
        assertEquals("01", text(page, R.id.tvMinutes));
        assertEquals(View.GONE, page.findViewById(R.id.layoutDays).getVisibility());
        // Two minutes of looper time pass the 90-second end, and the page finishes even though it
        // is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(page.isFinishing());
    }

    @Test
    public void countdownSaleStartsOnFirstVisitAndClosesWhenOver() {
        // Nothing is set up before this first visit. After one second the hour digits read 11 and
        // the price is 4.99 dollars.
        Activity page = Robolectric.buildActivity(VipCountdownSaleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.isFinishing());
        assertEquals("11", text(page, R.id.tvHourTens) + text(page, R.id.tvHourUnits));
        assertEquals("$4.99", text(page, R.id.tvPrice));
        // Tapping continue without a purchase does not close the page.
        click(page, R.id.tvContinue);
        assertFalse(page.isFinishing());

        // Moving the start time two days back makes a newly built page finish at once with
        // RESULT_OK.
        ShopManager.getInstance().getConfig().VipCountdownSale.setStartTimeMills(System.currentTimeMillis() - 2 * 86400000L);
        page = Robolectric.buildActivity(VipCountdownSaleActivity.class).setup().get();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
