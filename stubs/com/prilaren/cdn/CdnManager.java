package com.prilaren.cdn;

import java.io.File;

/**
 * Stand-in (stubs/) for the CDN, which cannot be reached here: a requested file is served from a
 * local folder, named by the system property "cdn.dir" (by default stubs/cdn of the checkout that
 * the app runs from, which holds the files the catalogues name).
 */
public class CdnManager {
    private static final CdnManager INSTANCE = new CdnManager();

    public static CdnManager getInstance() {
        return INSTANCE;
    }

    /** The file:// URL of path in the local folder; secure makes no difference here. */
    public String getUrl(boolean secure, String path) {
        String dir = System.getProperty("cdn.dir");
        File root = new File(dir != null ? dir : "stubs/cdn").getAbsoluteFile();
        return new File(root, path).toURI().toString();
    }
}
