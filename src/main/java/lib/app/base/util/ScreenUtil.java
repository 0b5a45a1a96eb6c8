/*
 * Reads the screen size from the system display metrics, which need no activity or app context;
 * getMaxSize compares width and height, so it gives the same value in either orientation.
 */
package lib.app.base.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's size.
 */
public class ScreenUtil {

    public static class DisplayInfo {

        public static DisplayMetrics getDisplayMetrics() {
            return Resources.getSystem().getDisplayMetrics();
        }

        /** The longer side of the screen in pixels. */
        public static int getMaxSize() {
            return Math.max(getDisplayMetrics().widthPixels, getDisplayMetrics().heightPixels);
        }

        public static int getScreenWidth() {
            return getDisplayMetrics().widthPixels;
        }
    }
}
