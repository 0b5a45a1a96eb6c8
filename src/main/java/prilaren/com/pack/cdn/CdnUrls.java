package prilaren.com.pack.cdn;

import com.prilaren.cdn.CdnManager;

/**
 * Addresses of the app's downloadable resources, from their relative paths.
 */
public class CdnUrls {

    public static String getUrl(String path) {
        return CdnManager.getInstance().getUrl(true, path);
    }
}
