package prilaren.com.pack.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics service, which this build does not use: it only writes each event to
 * the log.
 */
public class Analytics {
    /** How the app was entered: 1..4 are the launcher's long-press shortcuts, 0 a plain start. */
    public static int shortcutType;

    public static void logEvent(String event) {
        Log.i("Analytics", event);
    }

    public static void logEvent(String category, String action) {
        Log.i("Analytics", category + " / " + action);
    }

    public static void logEvent(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }
}
