/*
 * Fills static fields once at process start, before any activity runs, so other code can read the
 * app context and screen sizes without a Context. Status and navigation bar heights are looked up
 * as platform dimen resources by name and become 0 when the platform has no such resource.
 */
package prilaren.com.pack;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The application: keeps the app context and the screen metrics that the screens and beans read.
 */
public class MyApplication extends Application {

    public static Context appContext;
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    public static int navBarHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        statusBarHeight = dimen("status_bar_height");
        navBarHeight = dimen("navigation_bar_height");
    }

    private int dimen(String name) {
        int id = getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
