/*
 * A process-wide holder of display width, height and density, filled by initScreen and read
 * through getInstance. The fields stay 0 until initScreen runs with a non-null context.
 */
package com.quavavo.o2o.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen size, taken when a screen starts. */
public class Screen {

    private static final Screen sInstance = new Screen();

    public int widthPixels;
    public int heightPixels;
    public float density;

    public static Screen getInstance() {
        return sInstance;
    }

    /**
     * Writes into the shared instance, so each call overwrites the values every reader sees.
     */
    public static void initScreen(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sInstance.widthPixels = dm.widthPixels;
        sInstance.heightPixels = dm.heightPixels;
        sInstance.density = dm.density;
    }
}
