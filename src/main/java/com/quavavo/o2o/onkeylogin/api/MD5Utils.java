package com.quavavo.o2o.onkeylogin.api;

import com.quavavo.o2o.common.util.MD5Util;

public class MD5Utils {
    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String getMD5(String text) {
        return MD5Util.encode(text);
    }
}
