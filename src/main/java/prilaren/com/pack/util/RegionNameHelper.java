package prilaren.com.pack.util;

import java.util.Locale;

/**
 * The name of the device's region (its locale's country), for event names.
 */
public class RegionNameHelper {

    /**
     * The country's name in English, or in Chinese when english is false; "" if the locale names
     * no country.
     */
    public static String getRegionName(boolean english) {
        Locale region = new Locale("", Locale.getDefault().getCountry());
        return region.getDisplayCountry(english ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE);
    }
}
