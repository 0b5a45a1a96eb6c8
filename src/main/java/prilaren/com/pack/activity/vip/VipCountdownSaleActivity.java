package prilaren.com.pack.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pic.master.R;

import prilaren.com.pack.activity.RestoreProGuideActivity;
import prilaren.com.pack.adapter.AutoPollAdapter;
import prilaren.com.pack.adapter.ProTipsListAdapter;
import prilaren.com.pack.bean.Config;
import prilaren.com.pack.databinding.ActivityVipCountdownSaleBinding;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.analytics.Analytics;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.vip.VipManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.util.RegionNameHelper;
import prilaren.com.pack.util.timer.CountdownTimer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 倒计时，限定
 */
public class VipCountdownSaleActivity extends Activity {

    /**
     * Standalone sale page with a timer that starts on first display. It extends Activity directly
     * and does its own EventBus registration.
     */
    private ActivityVipCountdownSaleBinding binding;

    private CountdownTimer countdownTimer;

    private boolean developedRegion; // 发达地区标志
    private String regionName = "其他地区";    // 地区名

    /**
     * Region is read once at construction and stays fixed for the activity's lifetime.
     */
    public VipCountdownSaleActivity() {
        developedRegion = VipManager.getInstance().isDevelopedRegion();
    }

    private void startCountdown() {
        setupContent();

        Config config = ShopManager.getInstance().getConfig();
        Config.VipCountdownSale sale = config.VipCountdownSale;

        long now = System.currentTimeMillis();
        long startTime = sale.getStartTimeMills();
        // A start time of 0 means the sale has never been shown. This visit becomes its start and
        // is stored back into the sale config, so later visits keep counting from it.
        if (startTime == 0) {
            // 支持首次触发
            startTime = now;
            sale.setStartTimeMills(now);
            // regionName is already set here because setupContent ran first. Moving that call
            // later would log the default name.
            Analytics.sendEvent("内购促销_触发_" + regionName);
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        // The end time is derived from the start time. If it has already passed, remainTime is
        // zero or negative and the page closes.
        long remainTime = sale.getEndTimeMills(startTime) - now;
        countdownTimer = new CountdownTimer(remainTime + 500, 1000L, new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateCountdown(0);
            }
        });
        countdownTimer.start();
    }

    private void setupContent() {
        regionName = developedRegion ? RegionNameHelper.getRegionName(false) : "其他地区";
        String priceCode = BillingManager.getSaleDetailPrice(developedRegion);
        String priceText = BillingManager.getSalePrice(developedRegion);
        BillingManager.getSaleRegularPrice(developedRegion);
        // The struck-through original price is fixed text per region, not a billing lookup.
        String originText = developedRegion ? "$9.99" : "$7.99";

        binding.tvPurchaseDetail.setText(getString(R.string.purchase_detail, priceCode, priceText));
        binding.tvOriginalPrice.setText(originText);
        binding.tvPrice.setText(priceText);

        AutoPollAdapter autoPollAdapter = new AutoPollAdapter(this);
        // The features strip and the tips list both need the binding inflated in onCreate to exist
        // before they are set up.
        autoPollAdapter.setData(ShopManager.getInstance().getFeatures(), 2);
        binding.arvFeatures.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.arvFeatures.setAdapter(autoPollAdapter);
        binding.arvFeatures.setHasFixedSize(true);

        ProTipsListAdapter adapter = new ProTipsListAdapter(this, "config/vip_features_countdown_sale.json");
        binding.rvProTips.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rvProTips.setAdapter(adapter);
        binding.rvProTips.setHasFixedSize(true);
    }

    private void updateCountdown(long remainTime) {
        if (remainTime <= 0) {
            // Ending the countdown still returns RESULT_OK, the same result as a purchase or going
            // back.
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }

        // Whole days are dropped: a span of 25 h 3 m shows as 01:03:xx. Each field is then split
        // into a tens digit and a units digit.
        int seconds = (int) (remainTime / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int h = hours % 24;
        int m = minutes % 60;
        int s = seconds % 60;

        binding.tvHourTens.setText(String.valueOf(h / 10));
        binding.tvHourUnits.setText(String.valueOf(h % 10));
        binding.tvMinuteTens.setText(String.valueOf(m / 10));
        binding.tvMinuteUnits.setText(String.valueOf(m % 10));
        binding.tvSecondTens.setText(String.valueOf(s / 10));
        binding.tvSecondUnits.setText(String.valueOf(s % 10));
    }

    private void handlePurchaseState() {
        // Only acts once BillingManager reports VIP. The success event is sent only for the two
        // yearly sale subscriptions.
        if (BillingManager.isVip()) {
            setResult(Activity.RESULT_OK);
            finish();

            if (BillingManager.isPurchased("com.pic.master.discountyearlysubscription")
                    || BillingManager.isPurchased("com.pic.master.privilegeyearlysubscription")) {
                Analytics.sendEvent("内购促销页_购买成功_" + regionName);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(BaseEvent event) {
        // Only event type 1000 triggers a re-check of the purchase state.
        if (event.getEventType() == 1000) {
            handlePurchaseState();
        }
    }


    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ivBack) {
            onBackPressed();
        } else if (i == R.id.tvContinue) {
            // The developed-region flag selects which yearly subscription is bought.
            BillingManager.subscribe(this, developedRegion ? "com.pic.master.privilegeyearlysubscription" : "com.pic.master.discountyearlysubscription");
            Analytics.sendEvent("内购促销页_购买_" + regionName);
        } else if (i == R.id.btnRestorePro) {
            startActivity(new Intent(this, RestoreProGuideActivity.class));
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVipCountdownSaleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Registered before the countdown starts, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        startCountdown();

        Analytics.sendEvent("内购促销页_进入_" + regionName);
    }

    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        binding.arvFeatures.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.arvFeatures.start();
    }
}
