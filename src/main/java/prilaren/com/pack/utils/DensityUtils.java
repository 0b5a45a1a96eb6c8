package prilaren.com.pack.utils;

import android.content.res.Resources;

import prilaren.com.pack.MyApplication;

/**
 * Screen measures.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return MyApplication.appContext.getResources().getDisplayMetrics().widthPixels;
    }
}
