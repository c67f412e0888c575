package com.quavavo.o2o.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 of a text, safe as a file name (no '/', no line breaks). */
public class Base64Util {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
