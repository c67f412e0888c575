/*
 * A FrameLayout whose vertical scroll check is answered for a chosen view, so anything asking this
 * layout whether it can scroll gets that view's answer instead. setTargetView picks the view.
 * While no view is set, or after it is set to null, FrameLayout's own check applies.
 */
package com.quavavo.o2o.swipe;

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
        this.mTargetView = view;
    }

    @Override
    public boolean canScrollVertically(int direction) {

        if (mTargetView != null) {
            return ViewCompat.canScrollVertically(mTargetView, direction);
        }
        return super.canScrollVertically(direction);
    }
}
