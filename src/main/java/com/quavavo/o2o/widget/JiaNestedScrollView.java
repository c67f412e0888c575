/*
 * Extends NestedScrollView so that a vertical drag can be taken from a nested scrolling child
 * placed at the bottom of the content. dispatchTouchEvent records where each gesture starts, and
 * onInterceptTouchEvent compares later moves with that point to decide whether this view or the
 * nested child scrolls. onMeasure sizes the nested container to the viewport height less a
 * configurable offset. setScrollingView turns that resizing on and supplies the view checked
 * during a downward drag, and the resizing then writes to the view given to setNestView.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.ScrollingView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

/**
 * scrollView、recyclerView的滚动嵌套, 只兼容recycleView位于底部的情况
 */

public class JiaNestedScrollView extends NestedScrollView {

    private boolean isTouch = false;
    private View nestView;
    private float downEventX, downEventY;
    private int deltaHeight = 0;
    public final ViewConfiguration configuration;
    private ScrollingView scrollingView;

    public JiaNestedScrollView(Context context) {
        super(context);
        configuration = ViewConfiguration.get(context);
    }

    public JiaNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configuration = ViewConfiguration.get(context);
    }

    public JiaNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configuration = ViewConfiguration.get(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stored before super dispatches, so onInterceptTouchEventScroll measures each
                // move from the start of the current gesture.
                downEventX = ev.getX();
                downEventY = ev.getY();
                isTouch = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downEventX = 0f;
                downEventY = 0f;
                isTouch = false;
                break;
        }
        Log.d("TAG",""+ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev) || onInterceptTouchEventScroll(ev);
    }

    public boolean onInterceptTouchEventScroll(MotionEvent e) {
        float deltaX = e.getX() - downEventX;
        float deltaY = e.getY() - downEventY;

        if (e.getAction() == MotionEvent.ACTION_MOVE && isTouch) {
            // Movement below the system touch slop is treated as a tap and left to the children.
            if (Math.abs(deltaY) < configuration.getScaledTouchSlop()) {
                return false;
            }
            // Worked case: dx 10 and dy 20 give 20 < 17.3, which is false, so the drag counts as
            // vertical and the checks go on; dx 20 and dy 20 return false here.
            if (Math.abs(deltaY) < Math.abs(deltaX) * (Math.sqrt(3))) {
                // 滑动方向偏水平(与水平方向夹角小于60度), 不拦截
                return false;
            }
            // 上拉, 自身还能向下滚动, 拦截事件
            if (deltaY < 0 && canScrollVertically(1)) {
                return true;
            }
            // 下拉, 自身还能向上滚动
            if (deltaY > 0 && canScrollVertically(-1)) {
                // 自身未到底部, 或嵌套的滚动控件已回到顶部, 拦截事件
                return canScrollVertically(1) || !ViewCompat.canScrollVertically(((View) scrollingView), -1);
            }
        }
        // Actions other than a move, and moves after up or cancel have cleared isTouch, are not
        // intercepted here.
        return false;
    }

    public void setNestView(View nestView) {
        this.nestView = nestView;
    }

    public void setScrollingView(ScrollingView scrollingView) {
        this.scrollingView = scrollingView;
    }

    public void setDeltaHeight(int deltaHeight) {
        this.deltaHeight = deltaHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scrollingView != null) {
            int measureHeight = getMeasuredHeight();
            ViewGroup.LayoutParams params = nestView.getLayoutParams();
            // Example: a measured height of 1920 with no padding and deltaHeight 120 gives the
            // nested view a height of 1800.
            params.height = measureHeight - getPaddingTop() - getPaddingBottom() - deltaHeight;
            // Measures again so the children use the new layout height just set on nestView.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }


    }

}
