/*
 * Turns the query part of a URL into a decoded name-to-value table; parseQuery splits it and
 * decode unescapes each piece.
 */
package com.evsanor.pressreader.android.core.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;

/**
 * Query-string parsing for the commands and image requests that pages send to the app.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Parses the part after the first '?' (or the whole text when there is none) as
     * name=value pairs separated by '&'; values are URL-decoded as UTF-8 and a name without '='
     * gets an empty value.
     */
    public static Hashtable<String, String> parseQuery(String url) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        if (url == null)
            return params;
        int start = url.indexOf('?');
        String query = start >= 0 ? url.substring(start + 1) : url;
        // Example: "cmd?a=1&b=x%20y&c" gives a=1, b="x y" and c=""; a repeated name keeps its last
        // value, and the empty pieces that "&&" produces are skipped.
        for (String pair : query.split("&")) {
            if (pair.length() == 0)
                continue;
            // Only the first '=' splits, so "a=b=c" gives a="b=c".
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(name), decode(value));
        }
        return params;
    }

    static String decode(String s) {
        try {
            // Also turns '+' into a space; the catch is not expected to run, because UTF-8 is
            // always supported.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
