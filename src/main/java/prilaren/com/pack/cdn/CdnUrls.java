package prilaren.com.pack.cdn;

/**
 * Addresses of the app's downloadable resources, from their relative paths.
 */
public class CdnUrls {
    /** Placeholder address: this build has no resource server. */
    private static final String BASE_URL = "https://cdn.example.com/";

    public static String getUrl(String path) {
        return BASE_URL + path;
    }
}
