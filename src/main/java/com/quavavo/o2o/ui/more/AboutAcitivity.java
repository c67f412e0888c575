/*
 * Shows a web page inside the activity's WebView, with the title chosen by the intent action:
 * "about" uses the about_me string and "web" uses the title extra, and both load the url extra. A
 * loading view with a frame animation is shown on creation and whenever a page starts, and it is
 * hidden when a page finishes or fails. The WebViewClient keeps navigation inside the WebView,
 * except tel: and mailto: links, which go to other apps. On a load error it swaps in a bundled
 * error page that reloads the requested url when tapped. Back walks the WebView history before
 * closing the activity.
 */
package com.quavavo.o2o.ui.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.ui.common.LogViewActivity;

public class AboutAcitivity extends HeadActivity {
    private WebView webView;
    private View loading;
    private AnimationDrawable anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_protocol);
        initBar();

        loading = findViewById(R.id.loading);
        ImageView image = ((ImageView) loading.findViewById(R.id.loading_icon));
        // The loading icon's background must be an AnimationDrawable for this cast to succeed.
        // showProgressDialog then starts it and cancelProgressDialog stops it.
        anim = (AnimationDrawable) image.getBackground();
        showProgressDialog(this);

        String action = getIntent().getAction();
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: and mailto: have no web page to show, so they go to whichever app handles
                // ACTION_VIEW for that Uri. Every other url is loaded in place. Returning true
                // tells the WebView the load has been handled.
                if(url.startsWith("tel:")||url.startsWith("mailto:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                    return true;
                }else{
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only the loading view's visibility is set here. The animation itself is started
                // in showProgressDialog.
                loading.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
                cancelProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The url the click handler below reloads is the url extra from onCreate, not
                // failingUrl, so a tap reloads the page first requested. The handler removes
                // itself before reloading, so a second tap does not start another load.
                view.loadUrl("file:///android_asset/quavavo/error-page/error.html");
                webView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.setOnClickListener(null);
                        webView.loadUrl(url);
                    }
                });

                cancelProgressDialog();
                DataManager.getInstance(AboutAcitivity.this).showToast(AboutAcitivity.class.getName(), "链接错误", false);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // a long press at the bottom of the about page opens the log viewer
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens LogViewActivity only on the about page, and only when the visible bottom
                // is within 10 pixels of the scaled content height. For example, content 2000 at
                // scale 1.0 with view height 800 and scrollY 1195 gives 2000 - 1995 = 5, which
                // passes. Returning false leaves the long press to other handlers.
                if (getString(R.string.about_me).equals(titleBar.getText().toString())
                        && webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY()) < 10) {
                    startActivity(new Intent(AboutAcitivity.this, LogViewActivity.class));
                }
                return false;
            }
        });

        // Any other action, or none, leaves the title unchanged and loads nothing.
        if ("about".equals(action)) {
            titleBar.setText(R.string.about_me);
            webView.loadUrl(url);
        } else if ("web".equals(action)) {
            titleBar.setText(title);
            webView.loadUrl(url);
        }

        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops WebView history while there is any. Only when there is none does the activity
        // handle the key and close.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the animation and shows the loading view, each only if it was found.
     */
    private void showProgressDialog(Context context) {
        if (anim != null) {
            anim.start();
        }
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    private void cancelProgressDialog() {
        if (anim != null) {
            anim.stop();
        }
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
