// Stand-in for the China Unicom account-shield one-key-login SDK: no registry serves it. Debug log.
package com.unicom.xiaowo.account.shield.f;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void debug(String message) {
        Log.d("UniAccount", message);
    }
}
