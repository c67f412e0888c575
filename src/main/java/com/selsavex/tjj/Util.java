/*
 * Builds an application/x-www-form-urlencoded string from a map of strings.
 */
package com.selsavex.tjj;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Util {

    /**
     * "k1=v1&k2=v2" with UTF-8 url-encoded keys and values; the excluded keys are left out.
     */
    public static String urlEncoding(Map<String, String> m, String... excludeKeys) {
        // Keys come out in the map's own iteration order. For example, {a: "x y", b: null} gives
        // a=x+y&b=.
        List<String> excluded = Arrays.asList(excludeKeys);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : m.entrySet()) {
            if (excluded.contains(entry.getKey())) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * A null key or value becomes empty; if UTF-8 were unsupported, the text would be returned
     * raw.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
