package com.quavavo.o2o.ui.common.webview;

import android.webkit.WebChromeClient;

/**
 * QJWebView 使用的 WebChromeClient
 */
public class QJWebChromeClient extends WebChromeClient {
}
