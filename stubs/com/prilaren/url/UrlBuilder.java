package com.prilaren.url;

import com.prilaren.cdn.CdnManager;

/** Stand-in (stubs/) for the resource URL service: the same local folder as CdnManager. */
public class UrlBuilder {
    private static final UrlBuilder INSTANCE = new UrlBuilder();

    public static UrlBuilder getInstance() {
        return INSTANCE;
    }

    public String getUrl(boolean secure, String path) {
        return CdnManager.getInstance().getUrl(secure, path);
    }
}
