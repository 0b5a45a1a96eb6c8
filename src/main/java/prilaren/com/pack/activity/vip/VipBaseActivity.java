package prilaren.com.pack.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;

import prilaren.com.pack.activity.RestoreProGuideActivity;
import prilaren.com.pack.adapter.AutoPollAdapter;
import prilaren.com.pack.adapter.ProTipsSaleAdapter;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.vip.VipManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.DensityUtils;
import prilaren.com.pack.view.AutoPollRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员Base
 * <p>
 * 管理Banner和Features
 */
public abstract class VipBaseActivity extends Activity {

    /**
     * Holds the campaign name chosen in onCreate from the concrete subclass; it is used in every
     * analytics event name.
     */
    protected String regionName;       // 活动名

    protected boolean developedRegion; // 发达地区标志

    protected AutoPollRecyclerView featuresView;

    public VipBaseActivity() {
        developedRegion = VipManager.getInstance().isDevelopedRegion();
    }

    /**
     * The layout must contain tabBanner, arvFeatures and rvProTips, or these lookups return null
     * and the calls that follow fail.
     */
    protected void setupViews(TextView price, TextView oldPrice) {
        View tabBanner = findViewById(R.id.tabBanner);
        ViewGroup.LayoutParams params = tabBanner.getLayoutParams();
        params.width = DensityUtils.getScreenWidth();
        // Keeps a 750:460 aspect ratio. Example: a width of 1080 gives 460 * 1080 / 750 = 662 with
        // integer division.
        params.height = 460 * params.width / 750;
        tabBanner.setLayoutParams(params);
        // Returns false, so the long press on the banner is not consumed.
        tabBanner.setOnLongClickListener(v -> false);

        featuresView = findViewById(R.id.arvFeatures);
        AutoPollAdapter autoPollAdapter = new AutoPollAdapter(this);
        autoPollAdapter.setData(ShopManager.getInstance().getFeatures(), 0);
        featuresView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        featuresView.setAdapter(autoPollAdapter);
        featuresView.setHasFixedSize(true);

        RecyclerView rvTips = findViewById(R.id.rvProTips);
        ProTipsSaleAdapter adapter = new ProTipsSaleAdapter(this);
        rvTips.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvTips.setAdapter(adapter);
        rvTips.setHasFixedSize(true);

        // price
        String oldPriceText = developedRegion ? "$13.99" : "$9.99";
        oldPrice.setText(oldPriceText);
        String priceText = BillingManager.getOneTimeSalePrice(developedRegion);
        price.setText(priceText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(BaseEvent event) {
        if (event.getEventType() == 1000) {
            onPurchaseSuccess();
        }
    }

    /**
     * Closes the page and logs only when BillingManager reports VIP; otherwise the event is
     * ignored.
     */
    protected void onPurchaseSuccess() {
        if (BillingManager.isVip()) {
            finish();
            String regionName2 = developedRegion ? "发达地区" : "其他地区";
            Analytics.sendEvent(regionName2 + "_" + regionName + "_活动内购页_购买成功");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        String regionName2 = developedRegion ? "发达地区" : "其他地区";
        Analytics.sendEvent(regionName2 + "_" + regionName + "_活动内购页_关闭");
    }

    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ivBack) {
            onBackPressed();
        } else if (i == R.id.tvUnlock) {
            BillingManager.purchase(this, developedRegion ? "com.pic.master.christmasonetimepurchase" : "com.pic.master.xmasonetimepurchase");
            String regionName2 = developedRegion ? "发达地区" : "其他地区";
            Analytics.sendEvent(regionName2 + "_" + regionName + "_活动内购页_购买");
        } else if (i == R.id.tvGuide) {
            startActivity(new Intent(this, RestoreProGuideActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers every subclass once here; subclasses must not register again, and
        // unregistering happens in onDestroy.
        EventBus.getDefault().register(this);

        // regionName is set before subclasses continue past super.onCreate, so it is ready for
        // their setup and for the entry event below.
        if (this instanceof VipChristmasActivity) {
            regionName = "圣诞";
        } else if (this instanceof VipNewYearActivity) {
            regionName = "新年";
        } else if (this instanceof VipCountdownActivity) {
            regionName = "倒计时";
        } else {
            regionName = "无活动";
        }

        String regionName2 = developedRegion ? "发达地区" : "其他地区";
        Analytics.sendEvent(regionName2 + "_" + regionName + "_活动内购页_进入");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // featuresView stays null until setupViews runs, hence the null checks.
        if (featuresView != null)
            featuresView.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (featuresView != null)
            featuresView.start();
    }
}
