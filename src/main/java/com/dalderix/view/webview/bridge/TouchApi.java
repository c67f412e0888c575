/*
 * Lets page JavaScript decide whether the hosting web view's parents may intercept its touch
 * events.
 */
package com.dalderix.view.webview.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.dalderix.view.ZXWebView;

@Keep
public class TouchApi {

    private ZXWebView webView;

    public TouchApi(ZXWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void requestEvent(boolean r) {
        Log.i("you","requestDisallowInterceptTouchEvent "+r+"  "+Thread.currentThread().getName());
        // Bridge calls arrive off the UI thread, so the change is posted to the view's thread.
        webView.post(() -> webView.requestDisallowInterceptTouchEvent(r));
    }
}
