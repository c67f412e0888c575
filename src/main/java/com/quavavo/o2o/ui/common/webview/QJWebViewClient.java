package com.quavavo.o2o.ui.common.webview;

import android.webkit.WebViewClient;

/**
 * QJWebView 使用的 WebViewClient
 */
public class QJWebViewClient extends WebViewClient {
}
