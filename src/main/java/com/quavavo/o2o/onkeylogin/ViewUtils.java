/*
 * Screen size and unit conversion. Every method except getStatusBarHeight reads the system's
 * display metrics through Resources.getSystem rather than a context's.
 */
package com.quavavo.o2o.onkeylogin;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes and dp conversion from the system's display metrics.
 */
public class ViewUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reports 0 when the platform has no "status_bar_height" dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(float dp) {
        // The 0.5f rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
