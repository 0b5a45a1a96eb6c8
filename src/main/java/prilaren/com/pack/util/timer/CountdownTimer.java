package prilaren.com.pack.util.timer;

import android.os.CountDownTimer;

/**
 * Counts down totalMillis, telling the listener every intervalMillis and at the end (on the main
 * thread).
 */
public class CountdownTimer {
    private final CountDownTimer timer;

    public interface CountdownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public CountdownTimer(long totalMillis, long intervalMillis, CountdownListener listener) {
        timer = new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
    }

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }
}
