/*
 * A FrameLayout whose vertical scrollability can be taken from another view set through
 * setTargetView, so a parent that asks whether it can scroll, such as a pull-to-refresh container,
 * gets the inner view's answer instead.
 */
package com.selsavex.widget.swipe;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

public class LayoutWithMain extends FrameLayout {
    private View mTargetView;

    public LayoutWithMain(Context context) {
        super(context);
    }

    public LayoutWithMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public LayoutWithMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTargetView(View view) {
        mTargetView = view;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // With no target set, the answer falls back to FrameLayout's own behaviour.
        if (mTargetView != null){
            return ViewCompat.canScrollVertically(mTargetView, direction);
        } else {
            return super.canScrollVertically(direction);
        }
    }
}
