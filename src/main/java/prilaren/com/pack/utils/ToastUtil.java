package prilaren.com.pack.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import prilaren.com.pack.MyApplication;

/**
 * Short toasts, shown on the main thread.
 */
public class ToastUtil {

    public static void showRes(int resId) {
        showText(MyApplication.appContext.getString(resId));
    }

    public static void showText(String text) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(MyApplication.appContext, text, Toast.LENGTH_SHORT).show());
    }

    public static void showWithDuration(int resId, int duration) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(MyApplication.appContext, resId, duration).show());
    }
}
