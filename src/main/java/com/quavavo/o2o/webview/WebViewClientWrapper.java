/*
 * Routes WebView callbacks through a swappable inner WebViewClient. Each overridden callback
 * passes its arguments unchanged to webClient when one is set, and otherwise falls back to
 * WebViewClient's own default behavior. The delegate is read on every callback, so setWebClient
 * can replace or clear it after the wrapper is installed on a WebView, and later events go to the
 * new client. Return values (URL override decisions, key handling, intercepted responses) come
 * straight from whichever side handled the call.
 */
package com.quavavo.o2o.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientWrapper extends WebViewClient {

    /**
     * Inner client that receives forwarded callbacks; while it is null, every override below uses
     * the WebViewClient default.
     */
    private WebViewClient webClient;

    /**
     * Starts with no delegate, so the wrapper behaves like a plain WebViewClient until
     * setWebClient is called.
     */
    public WebViewClientWrapper() {
        this(null);
    }

    public WebViewClientWrapper(WebViewClient client) {
        webClient = client;
    }

    /**
     * Takes effect on the next callback; passing null reverts to the default handling.
     */
    public void setWebClient(WebViewClient client) {
        webClient = client;
    }

    /**
     * With no delegate, the default result lets the WebView load the URL itself; otherwise the
     * delegate decides whether the app takes over the navigation.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webClient == null ? super.shouldOverrideUrlLoading(view, url) : webClient.shouldOverrideUrlLoading(view, url);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (webClient != null) {
            webClient.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webClient != null) {
            webClient.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (webClient != null) {
            webClient.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (webClient != null) {
            webClient.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (webClient != null) {
            webClient.onFormResubmission(view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (webClient != null) {
            webClient.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * Without a delegate, the WebViewClient default cancels the load on an SSL error; a delegate
     * becomes responsible for calling proceed or cancel on the handler.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (webClient != null) {
            webClient.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * The handler has to be answered; the default path cancels the authentication request.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (webClient != null) {
            webClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return webClient == null ? super.shouldOverrideKeyEvent(view, event) : webClient.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (webClient != null) {
            webClient.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (webClient != null) {
            webClient.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    /**
     * Older string-based interception hook; a null result from either side lets the WebView fetch
     * the resource normally.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("Deprecated")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return webClient != null ? webClient.shouldInterceptRequest(view, url)
                : super.shouldInterceptRequest(view, url);
    }

    /**
     * Request-object variant, which carries the method and headers as well as the URL; it is
     * forwarded the same way.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return webClient != null ? webClient.shouldInterceptRequest(view, request)
                : super.shouldInterceptRequest(view, request);
    }
}
