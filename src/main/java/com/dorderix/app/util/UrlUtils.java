package com.dorderix.app.util;

public class UrlUtils {

    /**
     * Checks if the url specified has an http scheme on it, if not, returns the url with a scheme
     *
     * @param url URL to validate
     * @return Same url if already has an http scheme, otherwise url will contain a scheme
     */
    public static String ensureHttp(String url) {
        if (!hasScheme(url)) {
            url = "http://" + url;
        }
        return url;
    }

    private static boolean hasScheme(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }
}
