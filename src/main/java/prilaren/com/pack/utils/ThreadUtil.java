package prilaren.com.pack.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread, or on it.
 */
public class ThreadUtil {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void runBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runBackgroundDelayed(Runnable runnable, long delayMillis) {
        main.postDelayed(() -> executor.execute(runnable), delayMillis);
    }

    /** Runs on the main thread: at once when called there, else posted. */
    public static void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }

    public static void runOnUiDelayed(Runnable runnable, long delayMillis) {
        main.postDelayed(runnable, delayMillis);
    }
}
