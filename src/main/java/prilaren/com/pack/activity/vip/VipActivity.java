/*
 * Shows the purchase page and starts the store flows for its three plans. Every start overload
 * ends in open, which puts fromPro, mainTab, subMode and name in the intent and starts the page
 * for a result. onCreate reads those extras to pick the hint and text, fills each plan's price in
 * SKUS order, preselects the yearly plan and sets up the feature strip. After a plan tap the page
 * waits for an EventBus event of type 1000 and closes with RESULT_OK once BillingManager reports
 * VIP.
 */
package prilaren.com.pack.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import prilaren.com.pack.activity.RestoreProGuideActivity;
import prilaren.com.pack.adapter.AutoPollAdapter;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.view.AutoPollRecyclerView;

/**
 * The purchase page: monthly and yearly subscriptions and the one-time (lifetime) purchase. Opened
 * by the purchase buttons, or by a Pro item in use (fromPro), which it then names. It closes with
 * RESULT_OK once the store reports VIP, and on back.
 */
public class VipActivity extends Activity {
    /**
     * Request code of every start: the editor waits on it to resume a save or to tell of an
     * unlock.
     */
    private static final int REQUEST_CODE = 2000;

    /** In the order of tabPurchases: monthly, yearly, one-time. */
    private static final String[] SKUS = {"com.pic.master.monthlysubscription",
            "com.pic.master.yearlysubscription", "com.pic.master.onetimepurchase"};

    /**
     * These keys are shared by open, which writes them, and onCreate, which reads them; both sides
     * must use the same names.
     */
    private static final String EXTRA_FROM_PRO = "fromPro";
    private static final String EXTRA_MAIN_TAB = "mainTab";
    private static final String EXTRA_SUB_MODE = "subMode";
    private static final String EXTRA_NAME = "name";

    /**
     * tvPurchasesPrice is indexed like SKUS, so it needs at least three entries; tabPurchases is
     * walked by its own size.
     */
    ScrollView scrollView;
    ViewGroup tabContent;
    AutoPollRecyclerView arvFeatures;
    ImageView ivHint;
    TextView tvContent;
    View btnRestorePro;
    List<ViewGroup> tabPurchases;
    List<TextView> tvPurchasesPrice;

    private Unbinder unbinder;

    public static void start(Activity activity, boolean fromPro) {
        // mainTab and subMode of -1 show up as -1 in the entry analytics event.
        start(activity, fromPro, -1, -1);
    }

    public static void start(Activity activity, boolean fromPro, int mainTab, int subMode) {
        open(activity, fromPro, mainTab, subMode, null);
    }

    /** The editor's save (extra: null), which goes on when the page's result comes back. */
    public static void start(Activity activity, boolean fromPro, int mainTab, int subMode, Object extra) {
        // extra is not passed on; this forwards to the four-argument start, which opens with no
        // name.
        start(activity, fromPro, mainTab, subMode);
    }

    /**
     * From a locked item: name names it (may be null). showState, shop and extra (null) are taken
     * in the callers' form.
     */
    public static void start(Activity activity, boolean fromPro, int mainTab, int subMode, int showState,
                             String name, Shop shop, Object extra) {
        // Only name reaches the page; showState, shop and extra are not put in the intent.
        open(activity, fromPro, mainTab, subMode, name);
    }

    /** As start. */
    public static void startForResult(Activity activity, boolean fromPro, int mainTab, int subMode, int showState,
                                      String name, Shop shop, Object extra) {
        start(activity, fromPro, mainTab, subMode, showState, name, shop, extra);
    }

    /** From a locked sticker (layers tab). */
    public static void startForSticker(Activity activity, Object sticker) {
        // A fixed fromPro true, mainTab 3 and subMode 0; the sticker itself is not passed on.
        start(activity, true, 3, 0);
    }

    public static void startForAd(Activity activity, boolean fromPro, int mainTab, int subMode) {
        start(activity, fromPro, mainTab, subMode);
    }

    public static void launch(Activity activity, boolean fromPro, int mainTab, int subMode) {
        start(activity, fromPro, mainTab, subMode);
    }

    private static void open(Activity activity, boolean fromPro, int mainTab, int subMode, String name) {
        Intent intent = new Intent(activity, VipActivity.class)
                .putExtra(EXTRA_FROM_PRO, fromPro)
                .putExtra(EXTRA_MAIN_TAB, mainTab)
                .putExtra(EXTRA_SUB_MODE, subMode)
                .putExtra(EXTRA_NAME, name);
        // A null name is stored as such, and onCreate then reads null and shows the general pro
        // text.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        unbinder = ButterKnife.bind(this);
        // Registered before any purchase can post its event, and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        boolean fromPro = intent.getBooleanExtra(EXTRA_FROM_PRO, false);
        String name = intent.getStringExtra(EXTRA_NAME);
        // Text choice: not fromPro gives vip_content; fromPro without a name gives
        // vip_content_pro; fromPro with a name formats vip_content_item with that name.
        ivHint.setVisibility(fromPro ? View.VISIBLE : View.GONE);
        if (!fromPro) {
            tvContent.setText(R.string.vip_content);
        } else if (name == null) {
            tvContent.setText(R.string.vip_content_pro);
        } else {
            tvContent.setText(getString(R.string.vip_content_item, name));
        }
        if (fromPro) {
            // Straight to the plans
            scrollView.post(() -> scrollView.scrollTo(0, tabContent.getTop()));
        }

        for (int i = 0; i < SKUS.length; i++) {
            // Price i comes from SKUS[i], so the price views must keep the monthly, yearly,
            // one-time order.
            tvPurchasesPrice.get(i).setText(BillingManager.getPrice(SKUS[i]));
        }
        // The yearly plan, index 1, is the one shown selected at start.
        selectPlan(1);

        AutoPollAdapter adapter = new AutoPollAdapter(this);
        // Mode 1 gives the purchase page card colour.
        adapter.setData(ShopManager.getInstance().getFeatures(), 1);
        arvFeatures.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        arvFeatures.setAdapter(adapter);

        // The event name ends with mainTab and subMode, each -1 when the caller gave none.
        Analytics.logEvent("内购页_进入_" + intent.getIntExtra(EXTRA_MAIN_TAB, -1) + "_"
                + intent.getIntExtra(EXTRA_SUB_MODE, -1));
    }

    private void selectPlan(int index) {
        for (int i = 0; i < tabPurchases.size(); i++) {
            // Exactly one tab is selected for an index inside the list; an index outside it
            // selects none.
            tabPurchases.get(i).setSelected(i == index);
        }
    }

    void clickMonthly() {
        selectPlan(0);
        // The plan is highlighted before the store flow starts; indexes 0 and 1 subscribe, while 2
        // uses a one-time purchase.
        BillingManager.subscribe(this, SKUS[0]);
    }

    void clickYearly() {
        selectPlan(1);
        BillingManager.subscribe(this, SKUS[1]);
    }

    void clickOneTime() {
        selectPlan(2);
        BillingManager.purchase(this, SKUS[2]);
    }

    void clickRestorePro() {
        startActivity(new Intent(this, RestoreProGuideActivity.class));
    }

    void clickBack() {
        // Back also returns RESULT_OK, so the result code alone does not say whether anything was
        // bought; BillingManager.isVip does.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The banner's hidden long press unlocks nothing: VIP comes only from the store.
     */
    boolean longClickUnlockVip() {
        return false;
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(BaseEvent event) {
        // Both checks are needed: an event of type 1000 while the user is still not VIP leaves the
        // page open.
        if (event.getEventType() == 1000 && BillingManager.isVip()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The strip scrolls only while the page is in front; onPause stops it.
        arvFeatures.start();
    }

    @Override
    protected void onPause() {
        arvFeatures.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no event can reach updateVipState after the views are unbound.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroy();
    }
}
