/*
 * ViewPager that, when its height is not fixed, sizes itself to its tallest page so that it can
 * sit in a wrap-content container. Only pages the pager currently holds as children count toward
 * that height.
 */
package com.quavavo.o2o.onkeylogin.slidingtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager as tall as its tallest page, for use inside a wrap-content bottom sheet.
 */
public class JiaViewPager3 extends ViewPager {

    public JiaViewPager3(Context context) {
        super(context);
    }

    public JiaViewPager3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height spec lets each page report its natural height, unlimited by
            // the parent.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // An EXACTLY spec from the parent is kept. Otherwise pages of 300 and 420 px give an exact
        // 420. With no children, or pages of zero height, the original spec is passed on.
        if (height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
