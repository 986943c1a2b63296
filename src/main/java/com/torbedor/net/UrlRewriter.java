package com.torbedor.net;

import com.torbedor.iReader.app.URL;

/**
 * Brings the account parameters of a URL to the current account before it is requested or
 * loaded; URLs of other hosts are left as they are.
 */
public final class UrlRewriter {
    private UrlRewriter() {
    }

    public static String rewrite(String url) {
        if (url == null || !url.contains("?") || !URL.isIreaderHost(url)) {
            return url;
        }
        return URL.toConversion(url);
    }
}
