/*
 * Countdown sale screen. After the base class fills the content, it runs a one-second timer until
 * the configured countdown sale ends, showing days, hours, minutes and seconds, and it closes the
 * page when time runs out. If the config has no countdown sale, or the sale is not on at the
 * current time, the page finishes right after setup. The timer started from onCreate is cancelled
 * in onDestroy.
 */
package prilaren.com.pack.activity.vip;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.pic.master.R;

import java.text.DecimalFormat;

import prilaren.com.pack.bean.Config;
import prilaren.com.pack.databinding.ActivityVipCountdownBinding;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.BuildFlavor;
import prilaren.com.pack.util.timer.CountdownTimer;

/**
 * 倒计时，限定
 */
public class VipCountdownActivity extends VipBaseActivity {

    private ActivityVipCountdownBinding binding;

    private CountdownTimer countdownTimer;

    private void startCountdown() {
        setupViews(binding.tvPrice, binding.tvOriginalPrice);

        if (BuildFlavor.getFlavor() == 0) {
            // Both flavors set the same background; only the visibility of viewGlobal differs.
            binding.layoutCountdown.setBackgroundResource(R.drawable.ic_launcher_background);
            binding.viewGlobal.setVisibility(View.GONE);
        } else {
            binding.layoutCountdown.setBackgroundResource(R.drawable.ic_launcher_background);
            binding.viewGlobal.setVisibility(View.VISIBLE);
        }

        Config config = ShopManager.getInstance().getConfig();
        long now = System.currentTimeMillis();
        // Finishes and returns before any timer is created, so no ticks run for an inactive sale.
        if (config.countdownSale == null || !config.countdownSale.isOnSale(now)) {
            finish();
            return;
        }

        // Cancels any earlier timer so that only one is ticking.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        long remainTime = config.countdownSale.getEndTimeMills() - now;
        // The timer runs 500 ms past the computed remaining time with 1000 ms ticks, for example
        // 90,000 ms left gives a 90,500 ms timer.
        countdownTimer = new CountdownTimer(remainTime + 500, 1000L, new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Passing 0 makes updateCountdown finish the activity.
                updateCountdown(0);
            }
        });
        countdownTimer.start();
    }

    private void updateCountdown(long remainTime) {
        // Zero or negative remaining time closes the page instead of drawing digits.
        if (remainTime <= 0) {
            finish();
            return;
        }

        // Example: 93,784,000 ms gives 93784 s, 1563 min and 26 h, so the display shows day 01,
        // hours 02, minutes 03 and seconds 04.
        int seconds = (int) (remainTime / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int day = hours / 24;
        int h = hours % 24;
        int m = minutes % 60;
        int s = seconds % 60;

        // The "00" pattern pads to at least two digits; a day count of 100 or more prints all of
        // its digits.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // The days block is hidden when less than one full day remains.
        if (day <= 0) {
            binding.layoutDays.setVisibility(View.GONE);
        } else {
            binding.layoutDays.setVisibility(View.VISIBLE);
            binding.tvDays.setNumber(decimalFormat.format(day), false, true);
        }
        binding.tvHours.setNumber(decimalFormat.format(h), false, true);
        binding.tvMinutes.setNumber(decimalFormat.format(m), false, true);
        binding.tvSeconds.setNumber(decimalFormat.format(s), false, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVipCountdownBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        startCountdown();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the views or calling finish after destroy.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }
}
