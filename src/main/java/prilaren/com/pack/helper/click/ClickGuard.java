package prilaren.com.pack.helper.click;

import android.view.View;

/**
 * Turns away a second tap on the same view that comes too soon after the first.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 500;
    private static View lastView;
    private static long lastTime;

    /** True when this tap follows a tap on the same view within half a second. */
    public static synchronized boolean isFastClick(View view) {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = view == lastView && now - lastTime < MIN_INTERVAL;
        lastView = view;
        lastTime = now;
        return fast;
    }
}
