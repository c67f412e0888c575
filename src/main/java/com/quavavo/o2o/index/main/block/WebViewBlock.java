/*
 * Hosts one `QJWebView` inside a `MainFrameLayout` and loads the given base URL, or a default one,
 * with a `random` query parameter. The constructor stores the layout, then creates the web view,
 * adds it at index 0 and loads the page. Layout changes move the same web view into the new
 * container. City changes reload the URL, and refresh events either reload or refresh depending on
 * whether a page is already shown. Lifecycle calls are forwarded to the web view, and its scroll
 * events are passed to an optional outside listener.
 */
package com.quavavo.o2o.index.main.block;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.main.BaseBlock;
import com.quavavo.o2o.index.main.MainFrameLayout;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.ui.common.webview.api.ISimpleWebViewDelegate;
import com.quavavo.o2o.util.log.MyLogger;

import java.util.Locale;

public class WebViewBlock extends BaseBlock<MainFrameLayout> implements QJWebView.OnScrollListener, ISimpleWebViewDelegate {
    private static final String DEF_BASE_URL = String.format(Locale.getDefault(), "%s://%s%s", "https", "portal.example", "/@city");
    private final String baseUrl;

    private MainFrameLayout rootView;
    private QJWebView webView;
    private QJWebView.OnScrollListener onScrollListener;

    public WebViewBlock(Context context, MainFrameLayout rootView, String baseUrl) {
        super(context, null);
        // A null or empty argument falls back to the default URL built above.
        this.baseUrl = TextUtils.isEmpty(baseUrl) ? DEF_BASE_URL : baseUrl;
        // Must run before `createWebView`, which adds the new view to `rootView`. At this point
        // `webView` is null, so only the layout is stored.
        updateLayout(rootView);
        createWebView();
    }

    @Override
    public void updateLayout(MainFrameLayout layout) {
        this.rootView = layout;
        if (webView != null) {
            // Android refuses to add a view that still has a parent, so the view is first detached
            // from its old container.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            // Index 0 places the web view beneath the container's other children.
            rootView.addView(webView, 0);
            rootView.setWebView(webView);
        }
    }

    @Override
    protected synchronized void onCityChanged(String cityName) {
        loadData();
    }


    /**
     * Canonicalises `baseUrl` and appends a `random` parameter whose value comes from `Settings`.
     * If building the URI throws, the error is logged and the canonical URL is loaded without the
     * parameter. It does nothing after `onDestroy`.
     */
    private void loadData() {
        if (webView == null) return;
        String canonicalUrl = UrlProvider.canonicalUrl(baseUrl);
        try {
            Uri uri = Uri.parse(canonicalUrl);
            Uri.Builder builder = uri.buildUpon().appendQueryParameter("random", Settings.read("URL_RANDOM_KEY"));
            canonicalUrl = builder.build().toString();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        webView.loadUrl(canonicalUrl);
    }

    private void createWebView() {
        // Guarded so that a second call cannot create another web view.
        if (webView == null) {
            webView = new QJWebView(mContext);
            webView.setMDelegate(this);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(lp);

            WebViewClient client = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // `HandleUtil` gets the first chance at every link. Only links it does not
                    // take are loaded in this same web view. Returning true keeps `WebView` from
                    // loading the URL on its own, so navigation always passes through this check.
                    if (!HandleUtil.handUri(mContext, url)) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            };

            webView.setWebViewClient(client);

            rootView.addView(webView, 0);
            rootView.setWebView(webView);

            webView.setOnScrollListener(this);

            loadData();
        }
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            // Nulled so the null checks in the other methods turn later lifecycle, reload and
            // refresh calls into no-ops.
            webView = null;
        }
    }

    public void setOnScrollListener(QJWebView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void onScroll(int deltaX, int deltaY, int dx, int dy) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(deltaX, deltaY, dx, dy);
        }
    }

    @Override
    public void onRefresh(Bundle extra) {
        // When the refresh comes from a city change, `onCityChanged` has already reloaded the
        // page, so nothing is done here.
        boolean add_mark = extra.getBoolean("CITY_CHANGED", false);
        if (!add_mark) {
            if (webView != null) {
                String cur_url = webView.getUrl();
                // An empty current URL means no page is loaded, so the full URL is rebuilt;
                // otherwise the shown page is only refreshed.
                if (TextUtils.isEmpty(cur_url)) {
                    loadData();
                    MyLogger.d("reloadWebViewBlockWebViewBlock1");
                } else {
                    webView.refresh();
                    MyLogger.d("reloadWebViewBlockWebViewBlock2");
                }
            }
        } else {
            Log.w(TAG, "city change refresh ,but already reload by city changed event");
        }
    }

    @Override
    public Activity getActivity() {
        // Requires the context given to the constructor to be an `Activity`; any other context
        // makes this cast throw.
        return (Activity) mContext;
    }
}
