/*
 * Lets the client behind a WebView be swapped after setup: the view keeps this wrapper, and
 * setChromeClient changes where the five overridden callbacks go. Callbacks that are not
 * overridden here, such as onJsConfirm, always use base WebChromeClient behaviour, whichever
 * client is set.
 */
package com.quavavo.o2o.webview;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Forwards each overridden WebChromeClient callback to chromeClient, or to the base
 * WebChromeClient behaviour when chromeClient is null.
 */
public class WebChromeClientWrapper extends WebChromeClient {

    /**
     * Null means base behaviour. When it is replaced, the next callback goes to the new client.
     */
    private WebChromeClient chromeClient;

    public WebChromeClientWrapper() {
        this(null);
    }

    public WebChromeClientWrapper(WebChromeClient client) {
        chromeClient = client;
    }

    public void setChromeClient(WebChromeClient client) {
        chromeClient = client;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (chromeClient != null) {
            chromeClient.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The returned boolean tells the WebView whether the client handles the alert. The base
        // version returns false, which leaves the WebView's default handling.
        return chromeClient == null ? super.onJsAlert(view, url, message, result) : chromeClient.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (chromeClient != null) {
            chromeClient.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (chromeClient != null) {
            chromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            // The base method takes no action on the callback, so the page is not granted
            // location.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // With no client, the base method returns false and the WebView keeps its default
        // handling. A client that returns true takes on the duty of calling filePathCallback
        // later.
        return chromeClient == null ? super.onShowFileChooser(webView, filePathCallback, fileChooserParams) : chromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
