/*
 * Forwards scroll-capability queries to the RecyclerView child, so a parent that asks this layout
 * whether it can scroll gets the list's answer rather than the FrameLayout's.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * description: 兼容recyview有间隙<br>
 * 区别在于canScrollHorizontally 将可能滚动状态反应到view上
 */
public class RefreshRecyclerLayout extends FrameLayout {

	private  View scrollView;

	public RefreshRecyclerLayout(Context context) {
		super(context);
	}

	public RefreshRecyclerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshRecyclerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);

		if (child instanceof RecyclerView) {
			// ViewGroup's addView overloads all end in this method, so a RecyclerView added from
			// XML or from code is captured; if several are added, the last one wins.
			scrollView = child;
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// Until a RecyclerView is added, the FrameLayout's own answer is used.
		if (scrollView != null) {
			return ViewCompat.canScrollHorizontally(scrollView, direction);
		}
		return super.canScrollHorizontally(direction);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		if (scrollView != null) {
			return ViewCompat.canScrollVertically(scrollView, direction);
		}
		return super.canScrollVertically(direction);
	}

}
