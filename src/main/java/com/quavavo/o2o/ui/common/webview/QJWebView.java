/*
 * Extends ZXWebView with app-specific behavior. A static block fills the shared WBProfile with
 * device and channel data once per class load. Lifecycle and scroll callbacks are forwarded to
 * page functions or a listener, and a long-press on an image offers to save it to the public
 * Pictures folder. A broadcast receiver triggers refresh, which reloads through the overridden
 * loadUrl. That override upgrades http to https and substitutes the URL-encoded city tag for
 * "@city" before loading with an empty header map.
 */
package com.quavavo.o2o.ui.common.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalderix.view.ZXWebView;
import com.dalderix.view.webview.WBProfile;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.AppUtil;
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.util.DownloadUtil;
import com.quavavo.o2o.util.log.MyLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 对wv的二次封装，通过WebView支持一些H5功能
 */
public class QJWebView extends ZXWebView implements MenuItem.OnMenuItemClickListener {
    static {
        // UA 与请求头中的设备信息，须在 ZXWebView 初始化之前填好
        Context context = JiaApplication.getAppContext();
        // Null values become empty strings; the channel is set only when non-empty, so otherwise
        // WBProfile keeps whatever value it already held.
        WBProfile.INSTANCE.setDeviceId(orEmpty(AppUtil.getDeviceId(context)));
        WBProfile.INSTANCE.setImei(orEmpty(AppUtil.getIMEI(context)));
        WBProfile.INSTANCE.setOaid(orEmpty(DataManager.readOAID()));
        String channel = AppUtil.getAppChannel(context);
        if (!TextUtils.isEmpty(channel)) WBProfile.INSTANCE.setChannelName(channel);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public QJWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QJWebView(Context context) {
        super(context);
    }

    /**
     * Results come back asynchronously through the page's window.injectCore callbacks, not as
     * return values; a script error is only logged to the page console.
     */
    public void requestJSMeasure(){
        invokeJs("try{window.injectCore.onJsMeasure(document.body.offsetWidth,document.body.scrollHeight);}catch(e){console.log(e);}");
    }

    public void isEmpty(String tag){
        // tag is placed inside a JavaScript string literal so the callback can tell which request
        // the length answers.
        invokeJs("try{window.injectCore.onJsResult(\""+tag+"\",document.body.innerHTML.length);}catch(e){console.log(e);}");
    }

    private OnScrollListener onScrollListener;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeJs("try{app_resume();}catch(e){console.log(e);}");
        invokeJs("try{show_cart();}catch(e){console.log(e);}");
    }

    @Override
    public void onPause() {
        // The page hook runs before the superclass pauses, while onResume runs its hooks after
        // resuming, so the page is notified while the view is still active.
        invokeJs("try{app_pause();}catch(e){console.log(e);}");
        super.onPause();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null){
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener{
        void onScroll(int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        final WebView.HitTestResult result = getHitTestResult();

        // Only image hits get the menu entry; the item id is this view's id, and this view handles
        // the click.
        if (result != null && result.getType() == WebView.HitTestResult.IMAGE_TYPE){
            menu.add(Menu.NONE, getId(), Menu.NONE,"保存到手机").setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item is matched by its title, the same text added in onCreateContextMenu.
        if ("保存到手机".equals(item.getTitle())){
            // The name carries the current time down to the millisecond, so saves made a
            // millisecond apart get distinct files.
            final File disk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "quavavo_saved_"+DateUtil.format(System.currentTimeMillis(),"yyyyMMddHHmmssSSS")+".jpg");
            // Returns false without downloading if the Pictures directory is missing and can't be
            // created.
            if (!disk.getParentFile().exists() && (!disk.getParentFile().mkdirs())) return false;

            HitTestResult result = getHitTestResult();

            DownloadUtil downloadUtil = new DownloadUtil();
            // For an image hit, getExtra holds the image URL.
            downloadUtil.download2Disk(result.getExtra(), disk, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onExecute(boolean done) {
                    if (done) {
                        // Scanning registers the new file with the media store so gallery apps can
                        // list it.
                        MediaScannerConnection.scanFile(QJWebView.this.getContext(), new String[]{disk.getAbsolutePath()}, new String[]{"*/*"}, null);
                        Toaster.show("图片已保存至:" + disk.getPath(),true);
                    } else {
                        Toaster.show("图片保存失败");
                    }
                }

                @Override
                public void onError(int errorNo, String desc) {
                    Log.e("QJWV", "" + desc);
                    Toaster.show(desc + "(" + errorNo + ")");
                }
            });
            // Returning true marks the click as handled.
            return true;
        }
        return false;
    }



    @Override
    public void destroy() {
        super.destroy();
        // Unregisters through the application context's LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(receiver);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        // The view is reached through a weak reference, so refresh runs only while the view is
        // still reachable.
        WeakReference<QJWebView> webViewRef;

        {
            webViewRef = new WeakReference<>(QJWebView.this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            QJWebView webView = webViewRef.get();
            if (webView != null) {
                webView.refresh();
            }
        }
    };

    public void refresh() {
        try {
            String url = getUrl();
            // An empty or null current URL leaves nothing to reload.
            if (TextUtils.isEmpty(url)) return;
            //错误页时跳转到target参数指定的页面，而不是刷新错误页本身
            if (url.startsWith("file:///android_asset/quavavo/error-page/error.html")
                || url.startsWith("file:///android_asset/quavavo/error-page/404.html")
            ) {
                // If the error page URL has no target parameter, getQueryParameter returns null
                // and the overridden loadUrl loads about:blank.
                loadUrl(Uri.parse(url).getQueryParameter("target"));
                MyLogger.d("reloadQJWebView1");
            } else {
                loadUrl(url);
                MyLogger.d("reloadQJWebView2");
            }
        } catch (Exception e) {
            Log.e("QJWV", e.getMessage(), e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 捕获WebView在detach时内部可能抛出的异常，避免崩溃
        try {
            // Loading stops before detach, and any Throwable from either call is logged rather
            // than propagated.
            stopLoading();
            super.onDetachedFromWindow();
        } catch (Throwable e) {
            Log.e("QJWV", e.getMessage(), e);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs load about:blank instead.
        if (TextUtils.isEmpty(url)) {
            super.loadUrl("about:blank");
            return;
        }
        // javascript: URLs bypass rewriting so page scripts run unchanged.
        if(url.startsWith("javascript:")){
            super.loadUrl(url);
            return;
        }
        MyLogger.d("reloadQJWebView3");
        String deformedPart = url;
        if (!url.startsWith("https") && url.startsWith("http")) {
            deformedPart = url.replaceFirst("http", "https");
        }
        // replaceAll treats $ and \ in the replacement as special, but URLEncoder output contains
        // neither, so the encoded city tag is inserted literally; an empty tag removes "@city".
        deformedPart = deformedPart.replaceAll("@city", urlEncode(DataManager.getInstance().readCityTag()));
        // The two-argument overload isn't overridden here, so this call doesn't recurse into the
        // rewriting.
        loadUrl(deformedPart, new HashMap<String, String>());
    }

    private String urlEncode(String str) {
        // Null or empty input and an encoding failure both give an empty string.
        if (TextUtils.isEmpty(str)) return "";
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("QJWV", e.getMessage(), e);
        }
        return "";
    }
}
