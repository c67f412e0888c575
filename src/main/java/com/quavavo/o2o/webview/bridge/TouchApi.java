/*
 * Gives page JavaScript one bridge call that toggles whether the ZXWebView's parents may intercept
 * its touch events.
 */
package com.quavavo.o2o.webview.bridge;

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
    public void requestEvent(boolean isRequired){
        Log.i("you", "requestDisallowInterceptTouchEvent " + isRequired + "  " + Thread.currentThread().getName());
        // Bridge calls arrive off the UI thread, so the view call is posted to it.
        webView.post(() -> webView.requestDisallowInterceptTouchEvent(isRequired));
    }
}
