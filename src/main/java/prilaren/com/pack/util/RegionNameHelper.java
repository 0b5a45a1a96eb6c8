package prilaren.com.pack.util;

import java.util.Locale;

/**
 * The name of the device's region.
 */
public class RegionNameHelper {

    /** In English, or in the device's language. */
    public static String getRegionName(boolean english) {
        Locale locale = Locale.getDefault();
        return english ? locale.getDisplayCountry(Locale.ENGLISH) : locale.getDisplayCountry(locale);
    }
}
