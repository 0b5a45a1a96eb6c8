package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pic.master.R;

/**
 * A progress bar for a job of known expected length: from when the dialog shows, the bar fills
 * evenly over the expected time up to a cap and waits there until the job dismisses the dialog.
 */
public class AutoApplyingDialog extends ArtStyleDialog {

    private static final long TICK_MS = 50;

    private final long durationMs;
    private final long capPercent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressBar pbProgress;
    private final TextView tvProgress;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            int percent = (int) (durationMs <= 0 ? capPercent : Math.min(capPercent, elapsed * capPercent / durationMs));
            pbProgress.setProgress(percent);
            tvProgress.setText(percent + "%");
            if (percent < capPercent) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public AutoApplyingDialog(Context context, String title, long durationMs) {
        this(context, title, durationMs, 99);
    }

    /**
     * @param capPercent the percent shown once durationMs has passed
     */
    public AutoApplyingDialog(Context context, String title, long durationMs, long capPercent) {
        super(context, R.layout.dialog_auto_applying, title);
        this.durationMs = durationMs;
        this.capPercent = capPercent;
        pbProgress = findViewById(R.id.pbProgress);
        tvProgress = findViewById(R.id.tvProgress);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = SystemClock.uptimeMillis();
        tick.run();
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(tick);
        super.onStop();
    }
}
