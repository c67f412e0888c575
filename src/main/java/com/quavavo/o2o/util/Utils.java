package com.quavavo.o2o.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/** Small helpers of the login and account screens. */
public class Utils {

    private static final long FAST_CLICK_MS = 800;
    private static long lastClickTime;

    /** True when the click is not a repeat within a short time of the last one. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean ok = now - lastClickTime >= FAST_CLICK_MS;
        lastClickTime = now;
        return ok;
    }

    /** A verification code: 4 to 6 digits. */
    public static boolean isCaptcha(String code) {
        return !TextUtils.isEmpty(code) && code.matches("\\d{4,6}");
    }

    /** Decodes a Base64 image (a "data:image/...;base64," prefix is allowed); null when it is none. */
    public static Bitmap Base64ToImage(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        int comma = base64.indexOf("base64,");
        if (comma >= 0) {
            base64 = base64.substring(comma + 7);
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
