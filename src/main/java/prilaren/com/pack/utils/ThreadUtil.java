package prilaren.com.pack.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class ThreadUtil {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
