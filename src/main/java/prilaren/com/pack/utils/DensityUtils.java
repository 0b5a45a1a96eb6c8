package prilaren.com.pack.utils;

import prilaren.com.pack.MyApplication;

/**
 * Screen measures.
 */
public class DensityUtils {

    public static int getScreenWidth() {
        return MyApplication.appContext.getResources().getDisplayMetrics().widthPixels;
    }
}
