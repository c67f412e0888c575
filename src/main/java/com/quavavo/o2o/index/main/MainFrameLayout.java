/*
 * A FrameLayout that, once a WebView is attached with setWebView, answers canScrollHorizontally
 * and canScrollVertically with the web view's result instead of its own, so code asking this
 * layout whether it can scroll is told where the web content is; before that it answers as a plain
 * FrameLayout.
 */
package com.quavavo.o2o.index.main;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class MainFrameLayout extends FrameLayout {

    /**
     * Null until setWebView is called.
     */
    private WebView mWebView;

    public MainFrameLayout(Context context) {
        super(context);
    }

    public MainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mWebView == null) {
            return super.canScrollHorizontally(direction);
        }
        return mWebView.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mWebView == null) {
            return super.canScrollVertically(direction);
        }
        return mWebView.canScrollVertically(direction);
    }
}
