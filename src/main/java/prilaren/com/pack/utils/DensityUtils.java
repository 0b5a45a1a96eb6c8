/*
 * Converts dp to pixels and reads screen width and status bar height, all from the system
 * Resources' display metrics.
 */
package prilaren.com.pack.utils;

import android.content.res.Resources;

/**
 * Screen density and size.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // Scales by density and rounds, e.g. 10 dp at density 2.75 gives 27.5, rounded to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        // A lookup result of 0 means no such dimen exists, so the height falls back to 0.
        return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
    }
}
