/*
 * Joins URL pieces, and turns a string that may be percent-encoded into a URL.
 */
package com.bravimex.hotupdate.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class UrlUtils {

    public static String joinUrls(String... paths) {
        StringBuilder sb = new StringBuilder();
        for (String segment : paths) {
            segment = appendSlash(segment);
            sb.append(segment);
        }
        return sb.toString();
    }

    /**
     * URLDecoder also turns "+" into a space. Returns null when both attempts fail.
     */
    public static URL toUrl(String urlDecoded) {

        URL url = null;
        // decode the %-escapes first, fall back to the raw string
        try {
            url = new URL(URLDecoder.decode(urlDecoded, "UTF-8"));
        } catch (Exception e) {
            try {
                url = new URL(urlDecoded);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
        }
        return url;
    }

    private static String appendSlash(String path) {
        if (!path.endsWith("/")) {
            path += "/";
        }
        return path;
    }
}
