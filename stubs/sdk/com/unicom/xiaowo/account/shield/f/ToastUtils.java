// Stand-in for the China Unicom account-shield one-key-login SDK: no registry serves it. Toasts.
package com.unicom.xiaowo.account.shield.f;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
