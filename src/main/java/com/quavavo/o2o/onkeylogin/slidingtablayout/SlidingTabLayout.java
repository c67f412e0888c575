/*
 * Horizontal tab strip tied to a ViewPager. setViewPager rebuilds one equal-width TextView per
 * adapter page, titled with the page title, and listens for page changes; updateTabs then restyles
 * every tab whenever the selected page changes. The tabs are built once per setViewPager call, so
 * a later change to the adapter's page count shows only after setViewPager is called again.
 */
package com.quavavo.o2o.onkeylogin.slidingtablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavavo.o2o.onkeylogin.slidingtablayout.listener.OnTabSelectListener;

/**
 * A row of tabs titled by the pager's page titles; the current page's tab is bold and dark.
 */
public class SlidingTabLayout extends LinearLayout {

    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null && mPageChangeListener != null) {
            // The old pager's listener is removed so that a replaced pager no longer restyles
            // these tabs.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = null;
        mViewPager = viewPager;
        removeAllViews();
        // A null pager or adapter leaves an empty strip with no listener attached.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // mViewPager and mListener are read at click time, so a listener set after
            // setViewPager still gets the calls.
            tab.setOnClickListener(v -> {
                if (mViewPager.getCurrentItem() == position) {
                    if (mListener != null) mListener.onTabReselect(position);
                } else {
                    // setCurrentItem fires onPageSelected, which restyles the tabs before
                    // onTabSelect is called.
                    mViewPager.setCurrentItem(position);
                    if (mListener != null) mListener.onTabSelect(position);
                }
            });
            // Width 0 with weight 1 splits the strip evenly: 3 pages on a 900 px strip give 300 px
            // per tab.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
        // Styles the tabs at once, since onPageSelected does not fire for the page already
        // showing.
        updateTabs(viewPager.getCurrentItem());
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabs(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because setViewPager adds only TextViews.
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == current ? Color.parseColor("#121529") : Color.parseColor("#999999"));
            tab.getPaint().setFakeBoldText(i == current);
            // Changing the paint's fake-bold flag does not itself redraw the view, so each tab is
            // invalidated.
            tab.invalidate();
        }
    }
}
