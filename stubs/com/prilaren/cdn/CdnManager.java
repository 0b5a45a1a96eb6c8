package com.prilaren.cdn;

import java.io.File;

import prilaren.com.pack.MyApplication;

/**
 * Stand-in (stubs/) for the CDN, which cannot be reached here: a requested file is served from a
 * local folder, named by the system property "cdn.dir" (by default the app's files/cdn folder).
 */
public class CdnManager {
    private static final CdnManager INSTANCE = new CdnManager();

    public static CdnManager getInstance() {
        return INSTANCE;
    }

    /** The file:// URL of path in the local folder; secure makes no difference here. */
    public String getUrl(boolean secure, String path) {
        String dir = System.getProperty("cdn.dir");
        File root = dir != null ? new File(dir) : new File(MyApplication.appContext.getFilesDir(), "cdn");
        return new File(root, path).toURI().toString();
    }
}
