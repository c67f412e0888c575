package com.quavavo.o2o.common.util;

import android.net.Uri;

import java.util.Map;

public class UrlUtils {
    /**
     * Appends each parameter to the URL's query, encoded; null values are sent empty.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
