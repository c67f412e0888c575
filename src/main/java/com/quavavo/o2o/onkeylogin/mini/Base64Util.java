/*
 * Encodes bytes as Android Base64 with DEFAULT flags, so the output contains line breaks.
 */
package com.quavavo.o2o.onkeylogin.mini;

import android.util.Base64;

public class Base64Util {

    //编码
    public static String encode(byte[] bytes){
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
