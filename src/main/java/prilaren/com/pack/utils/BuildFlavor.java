package prilaren.com.pack.utils;

import android.content.pm.PackageManager;

import java.util.Locale;
import java.util.Map;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.template.LocalizedCategory;

/**
 * Build and locale facts: the app's version code and names in the device's language.
 */
public class BuildFlavor {
    /** This build's flavour: 0 is the domestic (China) build, 1 the global one. */
    private static final int FLAVOR = 1;

    public static int getFlavor() {
        return FLAVOR;
    }

    public static String localize(LocalizedCategory localizedCategory, String fallback) {
        return getLocalizedString(localizedCategory, fallback);
    }

    /**
     * The name for the device's language code (e.g. "de"), else fallback.
     */
    public static String getLocalizedString(Map<String, String> names, String fallback) {
        if (names == null) {
            return fallback;
        }
        String name = names.get(Locale.getDefault().getLanguage());
        return name == null || name.isEmpty() ? fallback : name;
    }

    public static int getVersionCode() {
        try {
            return (int) MyApplication.appContext.getPackageManager()
                    .getPackageInfo(MyApplication.appContext.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
