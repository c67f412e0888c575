/*
 * Makes a window draw its content behind a transparent status bar. It then either hides the
 * screen's placeholder view or sizes it to the system status bar height, so that the content below
 * the placeholder starts under the bar.
 */
package com.quavavo.o2o.util;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a screen draw under a transparent status bar; its own placeholder view (which carries the
 * bar's background) takes the bar's height.
 */
public class StatusBarUtil {

    public static void customStatusBar(Window window, View statusBarView, boolean hideStatusBarView) {
        if (window == null) {
            return;
        }
        // Translucent status must be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps the
        // insets fixed. The existing flags are OR-ed in so other visibility settings survive.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (statusBarView == null) {
            return;
        }
        if (hideStatusBarView) {
            statusBarView.setVisibility(View.GONE);
            return;
        }
        // A view with no layout params yet keeps its own height.
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        if (lp != null) {
            lp.height = getStatusBarHeight(statusBarView);
            statusBarView.setLayoutParams(lp);
        }
    }

    public static int getStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform resource is not found, and the height then
        // falls back to 0.
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }
}
