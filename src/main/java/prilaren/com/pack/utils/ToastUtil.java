/*
 * Shows toasts from any thread by posting the Toast creation to the main looper with the
 * application context; the string overload resolves its resource before posting, and
 * showWithDuration resolves it inside the toast.
 */
package prilaren.com.pack.utils;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import prilaren.com.pack.MyApplication;

/**
 * Short toasts, shown on the main thread.
 */
public class ToastUtil {

    public static void show(int resId) {
        show(MyApplication.appContext.getString(resId));
    }

    public static void show(String text) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(MyApplication.appContext, text, Toast.LENGTH_SHORT).show());
    }

    public static void showWithDuration(int resId, int duration) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(MyApplication.appContext, resId, duration).show());
    }

    /** Shown only in debuggable builds. */
    public static void showDebug(String text) {
        // FLAG_DEBUGGABLE follows the installed build's debuggable setting, so other builds show
        // nothing here.
        if ((MyApplication.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            show(text);
        }
    }
}
