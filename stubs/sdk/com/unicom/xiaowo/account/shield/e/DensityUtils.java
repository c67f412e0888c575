// Stand-in for the China Unicom account-shield one-key-login SDK: no registry serves it. dp to pixels.
package com.unicom.xiaowo.account.shield.e;

import android.content.res.Resources;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dipToPx(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dipToPx(dp);
    }
}
