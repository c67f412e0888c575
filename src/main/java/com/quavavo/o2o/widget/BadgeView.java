/*
 * The constructor rewires the view tree. It removes the target from its parent, wraps the target
 * and this badge in a new FrameLayout, and inserts that container at the target's old index with
 * the target's old layout params, so the surrounding layout is unchanged. The margin and size
 * setters edit the FrameLayout params set here.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge over a target view: the target is put into a FrameLayout in its place and the
 * badge sits at its top right corner. It starts hidden.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        setLayoutParams(lp);
        // When the target has no ViewGroup parent, the tree is left alone and the badge is
        // attached nowhere.
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            container.addView(target);
            // Added after the target, so it is drawn on top of it.
            container.addView(this);
            parent.addView(container, index, targetParams);
        }
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        // The cast holds because the constructor set FrameLayout params. Margins push the badge
        // left from the right edge and down from the top.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.rightMargin = horizontal;
        lp.topMargin = vertical;
        setLayoutParams(lp);
    }

    @Override
    public void setWidth(int pixels) {
        // Layout params are written too, so the parent measures the badge at this size rather than
        // at wrap-content.
        getLayoutParams().width = pixels;
        super.setWidth(pixels);
    }

    @Override
    public void setHeight(int pixels) {
        getLayoutParams().height = pixels;
        super.setHeight(pixels);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
