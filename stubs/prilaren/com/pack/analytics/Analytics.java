package prilaren.com.pack.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics service, which this build does not use: it only writes each event to
 * the log.
 */
public class Analytics {
    /** How the app was entered: 1..4 are the launcher's long-press shortcuts, 0 a plain start. */
    public static int shortcutType;
    /** How the editor was entered (1 a long-press shortcut, ...), read when a save is reported. */
    public static int enterType;

    public static void logEvent(String event) {
        Log.i("Analytics", event);
    }

    public static void logEvent(String category, String action) {
        Log.i("Analytics", category + " / " + action);
    }

    public static void logEvent(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }

    // The service's other event calls that the editor makes: each one logs its parts the same way.

    public static void sendLabelEvent(Object... parts) {
        log(parts);
    }

    public static void sendEvent(Object... parts) {
        log(parts);
    }

    public static void logActionEvent(Object... parts) {
        log(parts);
    }

    public static void logEventWithLabel(Object... parts) {
        log(parts);
    }

    public static void logCategoryEvent(Object... parts) {
        log(parts);
    }

    public static void logPageEvent(Object... parts) {
        log(parts);
    }

    public static void trackEvent(Object... parts) {
        log(parts);
    }

    public static void sendActionEvent(Object... parts) {
        log(parts);
    }

    public static void logEventWithDetail(Object... parts) {
        log(parts);
    }

    public static void trackAction(Object... parts) {
        log(parts);
    }

    public static void logSubEvent(Object... parts) {
        log(parts);
    }

    public static void event(Object... parts) {
        log(parts);
    }

    public static void sendCategoryEvent(Object... parts) {
        log(parts);
    }

    public static void logPageEventDetail(Object... parts) {
        log(parts);
    }

    public static void logLabeledEvent(Object... parts) {
        log(parts);
    }

    public static void sendPageEvent(Object... parts) {
        log(parts);
    }

    public static void sendLabeledEvent(Object... parts) {
        log(parts);
    }

    public static void sendEventWithLabel(Object... parts) {
        log(parts);
    }

    public static void sendDetailEvent(Object... parts) {
        log(parts);
    }

    public static void logPage(Object... parts) {
        log(parts);
    }

    public static void logGroupEvent(Object... parts) {
        log(parts);
    }

    public static void logEventWithValue(Object... parts) {
        log(parts);
    }

    public static void logEventWithCategory(Object... parts) {
        log(parts);
    }

    public static void logEventSimple(Object... parts) {
        log(parts);
    }

    public static void eventWithValue(Object... parts) {
        log(parts);
    }

    private static void log(Object... parts) {
        StringBuilder event = new StringBuilder();
        for (Object part : parts) {
            event.append(event.length() == 0 ? "" : " / ").append(part);
        }
        Log.i("Analytics", event.toString());
    }
}
