package prilaren.com.pack.util.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main thread: onTick at once and then every interval with the time left,
 * onFinish when the time is up (at once if there is none left).
 */
public class CountdownTimer {

    public interface CountdownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final long millisInFuture;
    private final long interval;
    private final CountdownListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                listener.onFinish();
                return;
            }
            listener.onTick(left);
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public CountdownTimer(long millisInFuture, long interval, CountdownListener listener) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        this.listener = listener;
    }

    public void start() {
        cancel();
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        tick.run();
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
