package prilaren.com.pack.manager;

import android.content.Context;
import android.content.SharedPreferences;

import prilaren.com.pack.MyApplication;

/**
 * The app's settings that the settings screen switches: save in HD and the watermark; both off
 * until switched on.
 */
public class AppSettings {

    private static SharedPreferences prefs() {
        return MyApplication.appContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    public static boolean isSaveHD() {
        return prefs().getBoolean("saveHD", false);
    }

    public static void setSaveHD(boolean saveHD) {
        prefs().edit().putBoolean("saveHD", saveHD).apply();
    }

    public static boolean isWatermark() {
        return prefs().getBoolean("watermark", false);
    }

    public static void setWatermark(boolean watermark) {
        prefs().edit().putBoolean("watermark", watermark).apply();
    }
}
