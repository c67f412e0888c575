package com.selsavex.common.mricovolley;

import java.util.Map;

/** Utility methods for parsing HTTP headers. */
public class HttpHeaderParser {
    /**
     * Returns the charset named in the Content-Type header, or defaultCharset if none is named.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].replace("\"", "");
                }
            }
        }
        return defaultCharset;
    }
}
