package prilaren.com.pack.analytics;

import android.util.Log;

/**
 * Stand-in for the outside analytics service, which this build cannot reach: an event is only
 * written to the log.
 */
public class Analytics {

    public static void sendEvent(String event) {
        Log.d("Analytics", event);
    }

    public static void logEvent(String category, String action) {
        Log.i("Analytics", category + " / " + action);
    }

    public static void logEvent(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }
}
