/*
 * Converts dp values to pixels, rounding to the nearest pixel.
 */
package com.quavavo.o2o.common.util;

import android.content.Context;

/** dp to pixel conversion with the screen density. */
public class DipUtil {

    /**
     * Holds 1 until init runs; null-context calls made before that use it.
     */
    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPixels(Context context, float dip) {
        float d = context == null ? density : context.getResources().getDisplayMetrics().density;
        // Example: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 pixels.
        return (int) (dip * d + 0.5f);
    }
}
