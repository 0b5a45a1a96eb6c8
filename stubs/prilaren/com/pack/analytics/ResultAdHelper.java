package prilaren.com.pack.analytics;

import android.view.ViewGroup;

/**
 * Stand-in for the ad shown before the save result: it shows no ad and grants no reward; the
 * callback is told false at once, so the save goes on.
 */
public class ResultAdHelper {

    public static void show(ViewGroup root, ResultCallback<Boolean> callback) {
        callback.onResult(false);
    }
}
