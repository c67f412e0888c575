// Stand-in for the welvilio APM agent's WebView hook: pass-through.
package com.welvilio.sdk.agent.engine.external;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewInstrumentation {
    private WebViewInstrumentation() {
    }

    public static void setsetWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
