/*
 * Hosts a web page in a WebView under a native toolbar and routes the page's link clicks and
 * custom-scheme calls to in-place loads, other screens or system apps. onCreate reads the URL,
 * title and display flags from the arguments or from saved state. onCreateView builds a QJWebView
 * or reuses the one kept from the previous view, initView attaches its clients the first time, and
 * resumeWebView loads baseUrl through webLoad when no page is showing yet. The toolbar class is
 * picked by swTootlBar from toolbar_tag, which loadMenu and initHeadeToolBar set from the dynamic
 * menu for the URL. The WebView can outlive the fragment's view: onDestroyView schedules
 * webViewLifeHandler to destroy it after a delay, and the next onCreateView cancels that and takes
 * the instance back.
 */
package com.quavavo.o2o.ui.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadFragment;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.remoteconfig.OnlineParams;
import com.quavavo.o2o.common.remoteconfig.RemoteShareManager;
import com.quavavo.o2o.common.util.AppUtil;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.common.util.Version;
import com.quavavo.o2o.controller.HTMLConst;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.controller.IUriHandler;
import com.quavavo.o2o.dialog.ShowDialog;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.listener.ShowDialogListener;
import com.quavavo.o2o.model.DynamicMenu;
import com.quavavo.o2o.model.DynamicMenuGroup;
import com.quavavo.o2o.model.DynamicMenuItem;
import com.quavavo.o2o.onkeylogin.RxBus;
import com.quavavo.o2o.onkeylogin.mini.LoginCheatEvent;
import com.quavavo.o2o.onkeylogin.mini.LoginEvent;
import com.quavavo.o2o.onkeylogin.mini.LoginMeEvent;
import com.quavavo.o2o.optional.Laboratory;
import com.quavavo.o2o.swipe.SwipeRefreshLayout;
import com.quavavo.o2o.ui.common.adapter.DynamicListMenuAdapter;
import com.quavavo.o2o.ui.common.webview.FileWebChromeClient;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.ui.common.webview.api.ISimpleWebViewDelegate;
import com.quavavo.o2o.ui.me.StatusBarUtils;
import com.quavavo.o2o.util.Screen;
import com.quavavo.o2o.util.StatusBarUtil;
import com.quavavo.o2o.util.log.MyLogger;
import com.quavavo.o2o.widget.JiaLoadingView;
import com.quavavo.o2o.widget.toolbar.IToolBarShare;
import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;
import com.quavavo.o2o.widget.toolbar.impl.CardToolBar;
import com.quavavo.o2o.widget.toolbar.impl.NormalToolBar;
import com.quavavo.o2o.widget.toolbar.impl.OrderToolBar;
import com.quavavo.o2o.widget.toolbar.impl.abs.AbsQjToolBar;
import com.quavavo.o2o.widget.toolbar.utils.ToolBarMenuUrlUtil;

import info.zenrovik.android.uiutils.LayoutViewHelper;
import info.zenrovik.android.uiutils.annotation.LayoutView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the QJWebView delegate (progress, custom schemes, share checks), as the list-menu
 * handler for the popup adapters, and as the pull-to-refresh listener of refreshLayout.
 */
public class WebBrowserFragment extends HeadFragment implements ISimpleWebViewDelegate, DynamicListMenuAdapter.ListMenuHandler, SwipeRefreshLayout.OnRefreshListener {
    private String TAG = WebBrowserFragment.class.getSimpleName();

    /**
     * When true, headLayout is hidden in initHeadeToolBar and again on every webLoad. It comes
     * from the arguments or saved state, and loadMenu also sets it when the menu group asks the
     * page to draw its own title bar.
     */
    private boolean hiddenNativeTitleBar = false;
    /**
     * Page loaded when the WebView has no URL yet. It is replaced by a URL returned in
     * onActivityResult and by list-menu picks, and onSaveInstanceState stores the WebView's
     * current URL under its key, so a restore reopens the last page instead of the first.
     */
    protected String baseUrl;
    protected String title;
    /**
     * First URL the fragment was opened with. It survives restores unchanged and is saved as
     * BASE_URL when no WebView exists.
     */
    protected String initUrl;
    /**
     * While true, onReceivedTitle copies filtered page titles into the toolbar. loadMenu sets it
     * to false once a centered list menu takes over the title.
     */
    protected boolean htmlTitleEnable = true;
    /**
     * Set to false by onActivityResult after it loads a returned URL, so the following resume
     * skips the city-change reload. resumeWebView sets it back to true, and onPause only pauses
     * the WebView while it is true.
     */
    protected boolean needRefresh = true;
    /**
     * The page view. It can carry over between view recreations of this fragment, and is null
     * after webViewLifeHandler or onDestroy destroys it.
     */
    protected QJWebView webView;
    /**
     * False for a new WebView until its first onPageFinished. showLoadingView uses it to choose
     * between hiding the WebView behind the loader and keeping it visible under the loader.
     */
    private boolean isCreated = false;
    /**
     * Becomes true once a load reports progress 100. resumeWebView calls onRefresh while it is
     * still false, and onRefresh clears it before reloading.
     */
    protected boolean isFullLoading = false;
    /**
     * Container for the WebView, which is added as its first child in onCreateView.
     */
    @LayoutView(R.id.contentLayout)
    private LinearLayout contentLayout;
    /**
     * Native header area. Visibility follows hiddenNativeTitleBar, except that a load error forces
     * it visible.
     */
    @LayoutView(R.id.header_layout)
    private View headLayout;

    /**
     * Loader driven only through showLoadingView.
     */
    @LayoutView(R.id.loading)
    private JiaLoadingView loadingView;
    /**
     * Remembers that a show request is in effect, so repeated show calls return early. Hide calls
     * always run and onPause clears it.
     */
    private boolean isLoading;
    /**
     * Read from the arguments even when restoring, so it does not depend on saved state. When
     * true, initHeadeToolBar may add a customer-service toolbar item.
     */
    private boolean onlineDisplay;

    /**
     * True when onCreateView found an existing WebView. initView then skips installing the
     * download listener and clients, which the instance already holds and which still point at
     * this fragment.
     */
    private boolean reUse = false;

    /**
     * Set by cityChangeReceiver. The reload is deferred to the next resumeWebView, which clears
     * the flag after reloading baseUrl.
     */
    protected boolean cityChanged = false;

    /**
     * Toolbar item entities gathered by loadMenu and initHeadeToolBar and handed to the toolbar in
     * one addMenuItem call. It is emptied at the start of each initHeadeToolBar.
     */
    private List<ToolBarItemEntity> toolBarList = new ArrayList<>(5);
    // 1: 普通 toolbar, 2: 购物车 toolbar, 3: 订单 toolbar
    private int toolbar_tag = 1;
    /**
     * RxBus subscription of the current view. It is created in onCreateView and disposed in
     * onDestroyView, so only one is live per view.
     */
    private Disposable rxBusDisposable;
    // 收到 fresh 广播时重新加载页面
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter passed at registration holds only "fresh", so the default branch is
            // reached only if that filter changes.
            switch (action) {
                case "fresh":
                    MyLogger.d("reload1" + "onReceive");
                    webView.reload();
                    break;
                default:
                    break;
            }
        }
    };

    // 视图销毁后延迟销毁 WebView
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        if (rxBusDisposable != null) {
            rxBusDisposable.dispose();
            rxBusDisposable = null;
        }
        // The delay gives the fragment time to get a new view and keep the loaded page.
        // onCreateView removes this callback, so returning within the configured time reuses the
        // same WebView instead of letting it be destroyed.
        if (Laboratory.isAutoDestroyWebViewEnable(getActivity())) {
            mHandler.postDelayed(webViewLifeHandler, Laboratory.getAutoDestroyWebViewTime(getActivity()));
        }
    }

    /**
     * Builds the view in a fixed order: register the fresh receiver, cancel any pending WebView
     * destruction, inflate and bind fields, install a normal toolbar, obtain the WebView, attach
     * it, run initView, then subscribe to RxBus. initView and the toolbar code need the bound
     * fields and the attached WebView, so these steps cannot be reordered freely.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fresh");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
        mHandler.removeCallbacks(webViewLifeHandler);
        View view = inflater.inflate(R.layout.fragment_web_brower, container, false);
        // Fills the @LayoutView fields from the inflated view. swTootlBar and the code below use
        // toolBarLayout, contentLayout and refreshLayout, so this must run first.
        LayoutViewHelper.initLayout(view, this, true);
        // Starts with a normal toolbar so qjToolBar and titleView exist before initView.
        // initHeadeToolBar later switches to the type in toolbar_tag.
        swTootlBar(1);
        showLoadingView(false);
        if (this.webView == null) {
            reUse = false;
            this.webView = new QJWebView(getActivity());
            this.webView.setMDelegate(WebBrowserFragment.this);
            // Transparency is applied only when the WebView is created. A background of 0x01000000
            // is black with alpha 1 of 255, which is almost invisible, and the fragment's root is
            // made fully transparent too.
            if (webViewTransparent) {
                this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                this.webView.setBackgroundColor(0x01000000);
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            // A brand-new WebView shows nothing yet, so showLoadingView hides it behind the loader
            // until the first page finishes.
            isCreated = false;
        } else {
            // A reused WebView already holds a page, so later loads keep it visible under the
            // loader.
            isCreated = true;
            reUse = true;
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        // A View can have only one parent. A reused WebView may still sit in the previous view's
        // contentLayout, and addView would throw IllegalStateException if it were not detached
        // first.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Without JS measuring, the container and the page are forced to at least the screen
        // height minus 100 px. On a 1920 px screen that is 1820 px, so short pages still fill most
        // of the screen.
        if (!jsMeasureEnable) {
            contentLayout.setMinimumHeight(Screen.getInstance().heightPixels - 100);
            webView.setMinimumHeight(Screen.getInstance().heightPixels - 100);
        }
        // Index 0 puts the WebView before any other children declared in the layout's
        // contentLayout.
        contentLayout.addView(webView, 0);

        refreshLayout.setRefreshOnly(true);
        refreshLayout.setInflater();
        initView(view);

        // 接收消息
        rxBusDisposable = RxBus.getInstance().toFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Events are delivered on the main thread, so the WebView can be called
                    // directly. Only LoginEvent and LoginCheatEvent are handled and every other
                    // event is ignored, including the LoginMeEvent this handler posts itself.
                    if (o != null) {
                        // 接收登录之后返回的手机号
                        if (o instanceof LoginEvent) {
                            LoginEvent loginEvent = (LoginEvent) o;
                            // Acts only when the user is logged in and the event carries a phone.
                            // The page receives jumpMiniLoginCallBack(userId,'maskedPhone'): the
                            // user id is inserted unquoted and the phone as a quoted string, so a
                            // user id of 42 gives jumpMiniLoginCallBack(42,'…').
                            if (DataManager.getInstance().isLogin() && !TextUtils.isEmpty(loginEvent.getLoginPhone())) {
                                MyLogger.d("reloadWebBrowserFragment--30" + DataManager.getmIsJumpMiniLoginWithNoRefresh());
                                if (webView != null) {
                                    DataManager.savemIsJumpMiniLoginWithNoRefresh(false);
                                    DataManager dataManager = DataManager.getInstance();
                                    String phoneStored = dataManager.readPhone();
                                    // The page gets the masked form of the phone from the event,
                                    // never the raw number.
                                    String phone = AppUtil.maskMobile(loginEvent.getLoginPhone());
                                    MyLogger.d("reloadWebBrowserFragment--31--" + phoneStored + phone);
                                    String jsStr = "jumpMiniLoginCallBack(" + DataManager.getInstance().getUserId() + ",'" + phone + "')";
                                    webView.invokeJs(jsStr);

                                    MyLogger.d("reload--webView1" + webView.getCachedUrl());
                                    MyLogger.d("reloadWebBrowserFragment--32" + DataManager.getInstance().getUserId() + ",'" + DataManager.getInstance().readPhone() + ",'" + DataManager.getInstance().readMashedMobile() + DataManager.getmIsJumpMiniLoginWithNoRefresh() + "')");
                                    // Tells other subscribers that login finished after the page
                                    // has been notified.
                                    RxBus.getInstance().post(new LoginMeEvent());
                                    MyLogger.d("reloadWebBrowserFragment--LoginMeEvent3--");
                                }
                            }
                        }
                        // Passes the encrypted mobile string from the event to the page's
                        // miniFreeLoginFailSubmitMobile function, wrapped in single quotes.
                        if (o instanceof LoginCheatEvent) {
                            LoginCheatEvent loginCheatEvent = (LoginCheatEvent) o;
                            String mobileEncryptStr = loginCheatEvent.getMobileEncryptStr();
                            MyLogger.d("kkk", "WebBrowserActivity3");
                            if (webView != null) {
                                MyLogger.d("kkk", "WebBrowserActivity4");
                                String jsStr = "miniFreeLoginFailSubmitMobile('" + mobileEncryptStr + "')";
                                webView.invokeJs(jsStr);
                            }
                        }
                    }
                });

        return view;
    }


    /**
     * Delegate progress callbacks map directly onto the loader, so page-driven progress and
     * navigation-driven progress share the isLoading guard.
     */
    @Override
    public void showProgress() {
        showLoadingView(true);
    }

    @Override
    public void hideProgress() {
        showLoadingView(false);
    }

    /**
     * Installed as the title listener on every toolbar by addNewToolBarView. Its body is empty, so
     * title taps do nothing unless setupListMenu gives the title view its own click listener.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Casts the host activity, so the host must implement WebBrowserInterface or a back tap throws
     * ClassCastException.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((WebBrowserInterface) getActivity()).back();
        }
    };

    /**
     * Toolbar currently shown in toolBarLayout and set as the activity's support action bar.
     */
    private AbsQjToolBar qjToolBar;

    /**
     * 切换Toolbar
     *
     * @param toolBarType
     */
    public void swTootlBar(int toolBarType) {
        switch (toolBarType) {
            case 1:
                if (qjToolBar != null && (qjToolBar instanceof NormalToolBar)) {
                    qjToolBar.cleanMenuItem();
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(null);
                    // After view recreation toolBarLayout is freshly inflated and empty while
                    // qjToolBar survives in the field. This re-attaches that kept instance rather
                    // than building a new one.
                    if (toolBarLayout.getChildCount() == 0) {
                        addNewToolBarView(qjToolBar);
                    }
                } else {
                    if (qjToolBar != null) {
                        toolBarLayout.removeView(qjToolBar);
                    }
                    addNewToolBarView(new NormalToolBar(getActivity()));
                }
                break;
            case 2:
                if (qjToolBar != null && (qjToolBar instanceof CardToolBar)) {
                    ((CardToolBar) qjToolBar).setCardNum(0);
                    if (toolBarLayout.getChildCount() == 0) {
                        addNewToolBarView(qjToolBar);
                    }
                } else {
                    if (qjToolBar != null) {
                        toolBarLayout.removeView(qjToolBar);
                    }
                    addNewToolBarView(new CardToolBar(getActivity()));
                }
                break;
            case 3:
                if (qjToolBar != null && (qjToolBar instanceof OrderToolBar)) {
                    ((OrderToolBar) qjToolBar).swOrderState(true);
                    if (toolBarLayout.getChildCount() == 0) {
                        addNewToolBarView(qjToolBar);
                    }
                } else {
                    if (qjToolBar != null) {
                        toolBarLayout.removeView(qjToolBar);
                    }
                    addNewToolBarView(new OrderToolBar(getActivity()));
                }

                break;
            default:
                if (qjToolBar != null && (qjToolBar instanceof NormalToolBar)) {
                    qjToolBar.cleanMenuItem();
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(null);
                    if (toolBarLayout.getChildCount() == 0) {
                        addNewToolBarView(qjToolBar);
                    }
                } else {
                    if (qjToolBar != null) {
                        toolBarLayout.removeView(qjToolBar);
                    }
                    addNewToolBarView(new NormalToolBar(getActivity()));
                }
                break;
        }

    }

    /**
     * Detaches the toolbar from any old parent, clears its menu, fills the container with it,
     * makes it the support action bar and stores it. The host must be an AppCompatActivity for the
     * cast to succeed.
     */
    private void addNewToolBarView(AbsQjToolBar qjToolBar) {
        if (qjToolBar.getParent() != null) {
            ((ViewGroup) qjToolBar.getParent()).removeView(qjToolBar);
        }
        qjToolBar.getMenu().clear();
        qjToolBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        toolBarLayout.addView(qjToolBar);
        AppCompatActivity mActivity = (AppCompatActivity) getActivity();
        mActivity.setSupportActionBar(qjToolBar);
        this.qjToolBar = qjToolBar;

        // titleView always points at the current toolbar's own title view, so text set on a
        // previous toolbar's title is not carried over.
        titleView = qjToolBar.getTitleView();
        this.qjToolBar.setBackClickListener(backClickListener);
        this.qjToolBar.setTitleClickListener(titleClickListener);
    }

    /**
     * When true, each finished page triggers requestJSMeasure, the minimum-height padding is
     * skipped and the WebView background is cleared.
     */
    private boolean jsMeasureEnable = false;
    /**
     * When true, pull-to-refresh stays off for every page. When false, webLoad asks OnlineParams
     * per URL.
     */
    private boolean noPull = false;

    /**
     * Only applied when onCreateView creates a new WebView.
     */
    private boolean webViewTransparent = false;

    /**
     * Settings come from savedInstanceState when it exists and from the arguments otherwise. The
     * keys differ: the URL is "BASE_URL" in saved state and "quavavo_webview_url" in arguments.
     * The three receivers are registered on the application-level LocalBroadcastManager and
     * removed only in onDestroy, so they stay active while the view is torn down and rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            jsMeasureEnable = savedInstanceState.getBoolean("JS_MEASURE_ENABLE", false);
            webViewTransparent = savedInstanceState.getBoolean("webViewTransparent", false);
            noPull = savedInstanceState.getBoolean("noPull", false);
            baseUrl = savedInstanceState.getString("BASE_URL");
            title = savedInstanceState.getString("SAVED_TITLE");
            initUrl = savedInstanceState.getString("INIT_URL");
            htmlTitleEnable = savedInstanceState.getBoolean("html_title_enable", true);
            hiddenNativeTitleBar = savedInstanceState.getBoolean(HTMLConst.EXTRAS.HTML_TITLE_BAR, false);
            onlineDisplay = getArguments().getBoolean("onlineDisplay");
        } else {
            webViewTransparent = getArguments().getBoolean("webViewTransparent", false);
            jsMeasureEnable = getArguments().getBoolean("JS_MEASURE_ENABLE", false);
            noPull = getArguments().getBoolean("noPull", false);
            baseUrl = getArguments().getString("quavavo_webview_url");
            title = getArguments().getString("quavavo_title");
            htmlTitleEnable = getArguments().getBoolean("html_title_enable", true);
            hiddenNativeTitleBar = getArguments().getBoolean(HTMLConst.EXTRAS.HTML_TITLE_BAR, false);
            onlineDisplay = getArguments().getBoolean("onlineDisplay");
            // On a fresh start the first URL is also the restore fallback kept in initUrl.
            initUrl = baseUrl;
        }
        // Normalizes a missing title to an empty string, so initHeadeToolBar never passes null to
        // setTitle.
        if (TextUtils.isEmpty(this.title)) {
            this.title = "";
        }
        LocalBroadcastManager.getInstance(JiaApplication.getInstance()).registerReceiver(cityChangeReceiver, new IntentFilter("com.selsavex.decoration.action.city_change"));
        LocalBroadcastManager.getInstance(JiaApplication.getInstance()).registerReceiver(webViewReceiver, new IntentFilter("com.selsavex.decoration-shareEnable"));
        LocalBroadcastManager.getInstance(JiaApplication.getInstance()).registerReceiver(authStatusReceiver, new IntentFilter("exitLogin"));
    }

    /**
     * Only records the change. The page reloads on the next resumeWebView, not while the fragment
     * is in the background.
     */
    protected BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cityChanged = true;
        }
    };

    protected BroadcastReceiver authStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Shares are enabled only when the broadcast's shareUrl equals the WebView's current URL
     * exactly. Broadcasts meant for other pages are ignored, and a missing WebView always hides
     * the share item.
     */
    protected BroadcastReceiver webViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean shareEnable = intent.getBooleanExtra("shareEnable", false);
            String shareUrl = intent.getStringExtra("shareUrl");
            if (webView == null) {
                setShareItemVisible(false);
            } else {
                String url = webView.getUrl();
                if (TextUtils.equals(url, shareUrl)) {
                    setShareItemVisible(shareEnable);
                    Log.d(TAG, "webViewReceiver: " + shareEnable + " shareUrl:" + shareUrl);

                }
            }
        }
    };

    /**
     * Keys must match those read in onCreate. BASE_URL holds the page currently shown, not the
     * original URL, and the title is taken from the toolbar text, so a title set by a page or list
     * menu survives a restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("JS_MEASURE_ENABLE", jsMeasureEnable);
        outState.putBoolean("webViewTransparent", webViewTransparent);
        outState.putBoolean("noPull", noPull);
        outState.putString("INIT_URL", initUrl);
        outState.putString("BASE_URL", webView == null ? initUrl : webView.getUrl());
        outState.putString("SAVED_TITLE", titleView != null && titleView.getText() != null ? titleView.getText().toString() : "");
        outState.putBoolean("html_title_enable", htmlTitleEnable);
        outState.putBoolean(HTMLConst.EXTRAS.HTML_TITLE_BAR, hiddenNativeTitleBar);
        outState.putBoolean("onlineDisplay", onlineDisplay);
        super.onSaveInstanceState(outState);
    }

    /**
     * Kept so onActivityResult can pass results on to the chrome client.
     */
    private FileWebChromeClient fileWebChromeClient;
    /**
     * Popup currently being shown. The popups themselves are cached per view ID in pops.
     */
    private PopupWindow pop;
    private Menu optionMenu;

    /**
     * For a new WebView (reUse false), installs the download listener, the WebViewClient and the
     * chrome client. On every call, it then rebuilds the header toolbar, styles the status bar for
     * known hosts and sets back-button visibility.
     */
    private void initView(View view) {
        refreshLayout.setOnRefreshListener(this);
        if (!reUse) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    // Downloads go to the system DownloadManager, with the content disposition as
                    // the request description. Afterwards the page closes through back() when the
                    // host supports it.
                    DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setDescription(contentDisposition);
                    request.setMimeType(mimeType);
                    downloadManager.enqueue(request);
                    Toaster.show("即将开始下载");
                    if (getActivity() instanceof WebBrowserInterface) {
                        WebBrowserInterface webBrowserInterface = (WebBrowserInterface) getActivity();
                        webBrowserInterface.back();
                    }
                }
            });
            webView.setWebViewClient(new WebViewClient() {

                // The native header is shown even when hiddenNativeTitleBar would hide it, so a
                // failed page that would draw its own title bar still has the native back button.
                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    headLayout.setVisibility(View.VISIBLE);
                    super.onReceivedError(webView, errorCode, description, failingUrl);
                    showLoadingView(false);
                }

                // Handles navigation on Android N and later. Subframe requests load normally.
                // Main-frame GET requests that are not redirects go to the default implementation,
                // which calls the String overload below for routing. Redirects and non-GET
                // main-frame requests are loaded directly with their original headers and skip
                // that routing.
                @Override
                @TargetApi(Build.VERSION_CODES.N)
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                    MyLogger.d("reload2");
                    if (!webResourceRequest.isForMainFrame()) {
                        return false;
                    }
                    if (!webResourceRequest.isRedirect() && "GET".equals(webResourceRequest.getMethod())) {
                        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
                    } else {
                        MyLogger.d("reload3");
                        webView.loadUrl(webResourceRequest.getUrl().toString(), webResourceRequest.getRequestHeaders());
                        return true;
                    }
                }

                // Routes a main-frame URL and always returns true, so every load happens here
                // through loadUrl or webLoad. Checks run in order: a fixed member page, the same
                // page ignoring the scheme, tel links, target=system, .apk paths, and order detail
                // to order detail. Everything else goes through the generic routing.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    MyLogger.d("reload4");
                    if ("https://home.m.decor.example/member/person/".equals(url)) {
                        // Besides calling backForward, sends a local "fresh" broadcast, so each
                        // fragment with a live view reloads its WebView through receiver.
                        backForward("1");
                        Intent intent = new Intent();
                        intent.setAction("fresh");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        return true;
                    }
                    String clearUrl = removeUrlScheme(url);
                    String currentUrl = removeUrlScheme(view.getUrl());
                    // 与当前页面地址相同（忽略协议）时直接加载
                    if (TextUtils.equals(currentUrl, clearUrl) || TextUtils.equals(currentUrl + "/", clearUrl)) {
                        MyLogger.d("reload5");
                        view.loadUrl(url);
                        return true;
                    } else {
                        MyLogger.d("reload6");
                        Uri uri = Uri.parse(url);
                        if (uri.getScheme().equalsIgnoreCase("tel")) {
                            showDialDialog(uri);
                        } else if ("system".equals(uri.getQueryParameter("target"))) {
                            Intent sysIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(sysIntent);
                        } else if (!TextUtils.isEmpty(uri.getPath()) && uri.getPath().toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                            Intent sysIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(sysIntent);
                        } else if (!TextUtils.isEmpty(view.getUrl()) && view.getUrl().contains("m.decor.example/member/myOrderDetail") &&
                                url.contains("m.decor.example/member/myorder_detail")) {
                            ((WebBrowserInterface) getActivity()).back();

                        } else {

                            // The bundle carries the current page URL, with the h5 host mapped to
                            // the main host, and the page title as URL and CONTENT for whichever
                            // screen is opened next. If the page has no URL, the bundle stays
                            // empty.
                            Bundle bundle = new Bundle();
                            String title = "";
                            String pageUrl = webView.getUrl();
                            if (!TextUtils.isEmpty(pageUrl)) {
                                bundle.putString("URL", TextUtils.isEmpty(pageUrl) ? "" : pageUrl.replaceFirst("h5\\.m\\.decor\\.example", "m.decor.example"));
                                title = webView.getTitle();
                                bundle.putString("CONTENT", title);
                            }
                            // 匹配地图路由
                            try {
                                // A location query such as "31.23,121.47" opens the map screen
                                // with that value as targetLatLng. If parsing throws, the error is
                                // logged and routing goes on.
                                if (uri.getQueryParameter("location") != null && uri.getQueryParameter("location").matches("\\d+.\\d+,\\d+\\.\\d+")) {
                                    Intent intent = new Intent("com.selsavex.decoration.action.map");
                                    intent.putExtra("targetLatLng", uri.getQueryParameter("location"));
                                    startActivity(intent);
                                    return true;
                                }
                            } catch (Exception e) {
                                Log.d(TAG, e.getMessage(), e);
                            }

                            // Exact back URLs call the plain back(). This test must come before
                            // the prefix test below, because the exact strings also match those
                            // prefixes, and only the prefix form passes the full URL to back(url).
                            if (("quavavo://back".equals(url) || "http://quavavo//back".equals(url) || "https://quavavo//back".equals(url))
                                    && getActivity() instanceof WebBrowserInterface) {
                                WebBrowserInterface webBrowserInterface = (WebBrowserInterface) getActivity();
                                webBrowserInterface.back();
                                return true;
                            }

                            if ((url.startsWith("quavavo://back") || url.startsWith("http://quavavo//back") || url.startsWith("https://quavavo//back"))
                                    && getActivity() instanceof WebBrowserInterface) {
                                WebBrowserInterface webBrowserInterface = (WebBrowserInterface) getActivity();
                                webBrowserInterface.back(url);
                                return true;
                            }
                            // For the app's own schemes, HandleUtil supplies an intent. With a
                            // target_intent extra, it is started and the host activity finishes.
                            // For the web-browser action, target=self loads in this WebView and
                            // target=back returns to that URI, while any other target falls
                            // through. The intent is then started only if NEW_TASK (default true)
                            // is set: on the phone-binding page it replaces this screen, otherwise
                            // it starts for result with request code 3, which onActivityResult
                            // handles.
                            if (uri.getScheme().matches("(http|https|quavavo|qjdecoration)")) {
                                IUriHandler.IUHResult uhResult = HandleUtil.parseUri(getActivity(), url, bundle, webView.getUrl());
                                if (uhResult != null && uhResult.handed && uhResult.intent != null) {
                                    Intent intent = uhResult.intent;
                                    if (intent.getParcelableExtra("target_intent") != null) {
                                        uhResult.intent.putExtras(bundle);
                                        startActivity(uhResult.intent);
                                        getActivity().finish();
                                        return true;
                                    } else if ("com.selsavex.decoration.action.webbrower".equals(uhResult.intent.getAction())) {
                                        MyLogger.d("reload7");
                                        // target=self, back ;
                                        try {
                                            Uri urlUri = Uri.parse(url);
                                            String target = urlUri.getQueryParameter("target");
                                            if ("self".equals(target)) {
                                                webLoad(url);
                                                return true;
                                            } else if ("back".equals(target)) {
                                                backToUri(urlUri);
                                                return true;
                                            } else {
                                                // ignore
                                            }
                                        } catch (Exception e) {
                                            Log.e(TAG, e.getMessage(), e);
                                        }
                                    }
                                    boolean newTask = uhResult.intent.getBooleanExtra("NEW_TASK", true);
                                    if (newTask) {
                                        try {
                                            uhResult.intent.putExtras(bundle);
                                            boolean isGetPhoneNumStayWeb = (!TextUtils.isEmpty(pageUrl) && pageUrl.contains("/user/bangmobile?"));
                                            if (isGetPhoneNumStayWeb) {
                                                startActivity(uhResult.intent);
                                                getActivity().finish();
                                            } else {
                                                startActivityForResult(uhResult.intent, 3);
                                            }
                                        } catch (Exception e) {
                                            Log.e(TAG, e.getMessage(), e);
                                        }
                                    }
                                }
                            } else {
                                // Schemes the app does not handle go to a system chooser.
                                Intent i = Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), null);
                                startActivity(i);
                            }
                            return true;
                        }

                    }
                    return true;
                }

                // A new load ends any pull-to-refresh animation and shows the loader. The share
                // item is hidden until the new page reports through shareCheck or webViewReceiver
                // whether it can be shared.
                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.onHeaderRefreshComplete(false);
                    }
                    showLoadingView(true);
                    //进入新的url页面，先隐藏分享icon
                    setShareItemVisible(false);
                }

                // Sets isCreated after the first finished page, so later loads keep the WebView
                // visible. The loader hides 500 ms later. JS measuring is posted to the handler so
                // it runs after this callback returns. The share script from remote config is
                // injected on every finished page.
                @Override
                public void onPageFinished(WebView view, String s) {
                    super.onPageFinished(view, s);
                    isCreated = true;
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingView(false);
                        }
                    }, 500);
                    if (jsMeasureEnable) {
                        final Runnable _r = new Runnable() {
                            @Override
                            public void run() {
                                ((QJWebView) view).requestJSMeasure();
                            }
                        };
                        mHandler.post(_r);
                    }

                    // 注入分享js
                    ((QJWebView) view).invokeJs(RemoteShareManager.getInjectShareJs());
                }
            });

            webView.setWebChromeClient(this.fileWebChromeClient =
                    new FileWebChromeClient(this) {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            // Only marks the load as complete. onRefresh is the only place that
                            // clears the flag again.
                            if (!isFullLoading && newProgress == 100)
                                isFullLoading = true;
                        }

                        // Titles are ignored while htmlTitleEnable is false. Blank titles, titles
                        // equal to the URL, titles starting with "http" and titles containing the
                        // site's domain become empty. Text after the first "_" is then dropped
                        // when it is not at index 0: "Living room_Site" becomes "Living room",
                        // while "_Site" is kept whole. The result goes to both the title field and
                        // titleView.
                        @Override
                        public void onReceivedTitle(WebView view, String moduleTitle) {
                            if (htmlTitleEnable) {
                                if (TextUtils.isEmpty(moduleTitle) || TextUtils.isEmpty(moduleTitle.trim()) || moduleTitle.equals(view.getUrl()) ||
                                        moduleTitle.startsWith("http") || moduleTitle.contains("m.decor.example")) {
                                    moduleTitle = "";
                                }
                                if (TextUtils.isEmpty(moduleTitle)) {
                                    moduleTitle = "";
                                }
                                if( moduleTitle.indexOf("_") >0){
                                    moduleTitle= moduleTitle.split("_")[0];
                                }
                                title = moduleTitle;
                                titleView.setText(moduleTitle);
                            }
                        }
                    }
            );
        }
        // Clears the background so page-driven sizing shows what lies behind the WebView.
        if (jsMeasureEnable) {
            webView.setBackground(null);
        }

        //初始化Head界面
        initHeadeToolBar();

        //设置状态栏
        if (getActivity() instanceof FragActivity || getActivity() instanceof WebBrowserActivity) {
            // Status-bar styling applies only inside FragActivity or WebBrowserActivity, and only
            // when the React home flag is off.
            if (!Laboratory.isReactHomeEnable(getActivity())) {
                View statusBar = view.findViewById(R.id.status_bar_view);
                StatusBarUtil.customStatusBar(getActivity().getWindow(), statusBar, false);
                StatusBarUtils.Companion.blackText(getActivity());
            }
        }

        // The back button shows only when the host implements WebBrowserInterface and its
        // showBack() is true.
        if (getActivity() instanceof WebBrowserInterface) {
            qjToolBar.setBackVisibility(((WebBrowserInterface) getActivity()).showBack());
        } else {
            qjToolBar.setBackVisibility(false);
        }

    }

    private String removeUrlScheme(String url) {
        if (TextUtils.isEmpty(url)) return url;
        try {
            url = url.substring(url.indexOf("//") + 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * loadMenu runs first because it can set hiddenNativeTitleBar, toolbar_tag and toolBarList,
     * which are all read below. toolbar_tag is never reset here, so a value set for an earlier URL
     * stays in effect. When the native bar is shown, the toolbar is switched, given the title and
     * receives all collected items in one call.
     */
    private void initHeadeToolBar() {
        toolBarList.clear();
        MyLogger.d("reload8");
        loadMenu(baseUrl);
        if (!hiddenNativeTitleBar) {
            headLayout.setVisibility(View.VISIBLE);

            // Order URLs force the order toolbar, overriding a cart tag set by loadMenu.
            if (ToolBarMenuUrlUtil.isNewOrderUrl(baseUrl) != 0) {
                toolbar_tag = 3;
            }
            if (onlineDisplay) {
                // The customer-service item is added only when a value is stored under this key.
                String onlineNum = Settings.read("online1474");
                if (!TextUtils.isEmpty(onlineNum)) {
                    ToolBarItemEntity entity = new ToolBarItemEntity("客服", "onlineDisplay", onlineNum);
                    toolBarList.add(entity);
                }
            }
            swTootlBar(toolbar_tag);
            qjToolBar.setTitle(title);
            qjToolBar.addMenuItem(toolBarList);

        } else {
            headLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The message drops the first four characters, the "tel:" prefix, so "tel:123" shows "123". On
     * confirm, ACTION_CALL is tried first. If starting it throws, for example a SecurityException
     * without the call permission, ACTION_DIAL opens the dialer instead.
     */
    private void showDialDialog(final Uri finalUri) {
        new AlertDialog(getActivity()).builder()
                .setMsg(finalUri.toString().substring(4))
                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            finalUri);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                finalUri);
                        startActivity(intent);
                    } catch (Exception e1) {
                        Log.e(TAG, e1.getMessage(), e1);
                    }
                }
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Does nothing when the host does not implement WebBrowserInterface.
     */
    private void backToUri(Uri urlUri) {
        if (getActivity() instanceof WebBrowserInterface) {
            WebBrowserInterface webBrowserInterface = (WebBrowserInterface) getActivity();
            webBrowserInterface.backToUri(urlUri);
        }
    }

    /**
     * Before the first finished page (isCreated false), a show request hides the WebView and calls
     * the loader with mode 0. After that, a show request keeps the WebView visible and uses mode
     * 1. A hide request always uses mode 2 and shows the WebView. If any step throws, the loader
     * is put into the hide mode and the WebView is made visible, so the page is never left hidden.
     */
    private void showLoadingView(boolean show) {
        try {

            if (isLoading && show) {
                return;
            }
            isLoading = show;
            if (show) {
                if (isCreated) {
                    loadingView.show(1);
                    if (this.webView != null) {
                        this.webView.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadingView.show(0);
                    if (this.webView != null) {
                        this.webView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (this.webView != null) {
                    this.webView.setVisibility(View.VISIBLE);
                }
                loadingView.show(2);
            }
        } catch (Throwable er) {
            er.printStackTrace();
            Log.e("A", er.getMessage(), er);
            if(loadingView!=null) {
                loadingView.show(2);
            }
            if (this.webView != null) {
                this.webView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    /**
     * With no page loaded, a baseUrl whose scheme the app does not handle is handed to a chooser
     * and the screen goes back. Otherwise baseUrl is loaded; a parse failure is ignored and
     * webLoad returns early on an empty URL. With a page loaded and a pending city change, baseUrl
     * reloads unless needRefresh was cleared. Finally, needRefresh is reset, and a load that never
     * reached 100% is refreshed, so a page left at 60% reloads on return.
     */
    protected void resumeWebView() {
        webView.onResume();
        if (TextUtils.isEmpty(webView.getUrl())) {
            try {
                Uri targetUri = Uri.parse(baseUrl);
                if (targetUri.getScheme().matches("(http|https|quavavo|qjdecoration)")) {

                } else {
                    Intent i = Intent.createChooser(new Intent(Intent.ACTION_VIEW, targetUri), null);
                    startActivity(i);
                    if (getActivity() instanceof WebBrowserInterface) {
                        WebBrowserInterface webBrowserInterface = (WebBrowserInterface) getActivity();
                        webBrowserInterface.back();
                    }
                    return;
                }
            } catch (Exception e) {
                //ignore
            }
            MyLogger.d("reload8" + baseUrl);
            webLoad(baseUrl);
            return;
        } else if (cityChanged) {
            if (needRefresh) {
                MyLogger.d("reload9" + baseUrl);
                webLoad(baseUrl);
                cityChanged = false;
                return;
            }
        }
        needRefresh = true;
        if (!isFullLoading)
            onRefresh();
    }

    /**
     * Request code 3 comes from the startActivityForResult calls in the routing code. On
     * RESULT_OK, the returned URL becomes baseUrl and loads, and needRefresh is cleared so the
     * resume that follows does not reload for a city change. Every result is then passed to the
     * chrome client.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == Activity.RESULT_OK && requestCode == 3) {
                needRefresh = false;
                baseUrl = data.getStringExtra("quavavo_webview_url");
                if (!TextUtils.isEmpty(baseUrl)) {
                    showLoadingView(true);
                    MyLogger.d("reload10" + baseUrl);
                    webLoad(baseUrl);
                }

            }
        }

        if (fileWebChromeClient != null)
            fileWebChromeClient.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the dynamic menu group for the canonical URL. Each menu is compared against the
     * fixed version "5.0.9" and skipped when that version compares below its minVersion. An
     * h5TitleBar group hides the native bar and stops. Style "zxv1" stops processing, and
     * "white_with_cart" selects the cart toolbar and stops. Centered menus with items become a
     * list menu on the title and turn off page titles. Right-aligned "list" menus go on
     * rightTextView.
     */
    protected void loadMenu(String targetUri) {
        targetUri = UrlProvider.canonicalUrl(targetUri);
        DynamicMenuGroup group = DynamicMenuProvider.getMenu(Uri.parse(targetUri));
        Version platformVersion = Version.parse("5.0.9");
        if (group != null) {
            if (group.h5TitleBar) {
                hiddenNativeTitleBar = true;
                return;
            }
            for (DynamicMenu menu : group.menus) {
                Version minVersion = Version.parse(menu.minVersion);
                if (platformVersion.compare(minVersion) < 0) {
                    continue;
                }
                if ("zxv1".equals(menu.style)) {
                    break;
                }
                if ("white_with_cart".equals(menu.style)) {
                    toolbar_tag = 2;
                    break;
                }
                if ("center".equals(menu.align)) {
                    // A centered menu with no items is skipped, so page titles stay enabled.
                    if (menu.items == null || menu.items.size() <= 0) {
                        continue;
                    }
                    htmlTitleEnable = false;
                    setupListMenu(titleView, menu);
                } else if ("right".equals(menu.align)) {
                    if ("button".equals(menu.style)) {
                        if (menu.items == null)
                            continue;
                        createColor(menu.textColor, 0xff666666);
                        // A right-side button menu with exactly one item adds nothing.
                        if (menu.items.size() == 1) {
                            continue;
                        }
                        // Keeps at most the first two items and drops the share-script item. For
                        // [share, A, B], j=0 skips share, j=1 adds A and j=2 breaks, so only A is
                        // added.
                        for (int j = 0; j < menu.items.size(); j++) {
                            if (j >= 2) {
                                //针对style=button，保留前2个
                                break;
                            }
                            DynamicMenuItem item = menu.items.get(j);
                            if (!"javascript:appShareFn()".equals(item.url)) {
                                ToolBarItemEntity entity = new ToolBarItemEntity();
                                entity.title = item.title;
                                entity.url = item.url;
                                entity.iconUrl = item.icon;
                                toolBarList.add(entity);
                            }

                        }
                    } else if ("list".equals(menu.style)) {
                        setupListMenu(rightTextView, menu);
                    }
                }
            }
        }
    }

    /**
     * The toolbar builds its items each time the options menu is created, after addMenuItem has
     * been given the entities.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        optionMenu = menu;
        if (qjToolBar != null) {
            qjToolBar.build();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Finds the entity for the item ID and handles it in this order: the customer-service item is
     * consumed without action, share items call the page's appShareFn(), the order item toggles
     * the order list, the cart item opens the cart, and any other entity is routed by
     * handleDynMenuUrl with the page URL and title. The last case still returns the super result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String title = (String) item.getTitle();
        Log.d(TAG, "onOptionsItemSelected: " + title);
        ToolBarItemEntity entity = qjToolBar.getMenuItemEntityFromItemId(item.getItemId());
        if (entity != null && !TextUtils.isEmpty(entity.title))
            title = entity.title;

        if (entity != null && TextUtils.equals(entity.url, "onlineDisplay")) {
            return true;
        }

        if (entity != null && ToolBarMenuUrlUtil.isShareUrl(entity.url)) {
            webView.invokeJs("appShareFn()");
            return true;
        } else if (ToolBarMenuUrlUtil.isOrderMenuItem(item, qjToolBar)) {
            OrderToolBar qjToolBar = (OrderToolBar) this.qjToolBar;
            // The state is read before it flips. If the old state was false, the new state is
            // true, Constants.ORDER.isNewOrder becomes true and the retail order list loads.
            // Otherwise the flag becomes false and the member order list loads.
            boolean isNewOrder = qjToolBar.getOrderState();
            qjToolBar.swOrderState(!isNewOrder);
            String appendUrl = "http://home.m.decor.example/member/myorder/";
            if (!isNewOrder) {
                Constants.ORDER.isNewOrder = true;
                appendUrl = "http://home.m.decor.example/member/retail/order/";
            } else {
                Constants.ORDER.isNewOrder = false;
            }
            webLoad(appendUrl);
            return true;
        } else if (ToolBarMenuUrlUtil.isCardMenuItem(item, qjToolBar)) {
            //购物车
            HandleUtil.handUri(getActivity(), "qjdecoration://main_app/cart");
            return true;
        } else if (entity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", webView.getUrl().replaceFirst("h5\\.m\\.decor\\.example", "m.decor.example"));
            bundle.putString("CONTENT", webView.getTitle());
            handleDynMenuUrl(entity.url, bundle);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tries HandleUtil.parseUri first and starts its intent with the bundle, then
     * HandleUtil.handUri. If both decline and the URL has a colon after index 0, the text after
     * the first colon runs as page script, so "javascript:doX()" invokes "doX()". Empty URLs are
     * ignored.
     */
    private void handleDynMenuUrl(String url, Bundle bundle) {
        if (TextUtils.isEmpty(url))
            return;
        IUriHandler.IUHResult uhResult = HandleUtil.parseUri(getActivity(), url, bundle);
        if (uhResult != null && uhResult.handed && uhResult.intent != null) {
            Intent intent = uhResult.intent;
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(uhResult.intent);
        } else if (!HandleUtil.handUri(getActivity(), url, bundle)) {
            if (url.indexOf(":") > 0) {
                String[] s = url.split(":", 2);
                if (s.length == 2) {
                    if (webView != null) {
                        webView.invokeJs(s[1]);
                    }
                }
            }
        }
    }

    /**
     * Blank input returns the default. Values Color.parseColor accepts, such as "#FF0000" or
     * "red", return that color. Anything it rejects is logged and returns the default.
     */
    private int createColor(String textColor, int defaultValue) {
        if (TextUtils.isEmpty(textColor) || textColor.trim().length() <= 0) {
            return defaultValue;
        }
        try {
            return Color.parseColor(textColor);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return defaultValue;
    }

    /**
     * Empty URLs are ignored. The URL is canonicalized, and pull-to-refresh is set for this page:
     * off everywhere when noPull is set, otherwise as OnlineParams decides for the parsed URL. If
     * parsing throws, pull stays on and the raw string loads. Header visibility is applied again
     * on every load because onReceivedError may have forced it visible.
     */
    protected void webLoad(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = UrlProvider.canonicalUrl(url);
        Uri targetUrl = null;
        boolean noPull = this.noPull;
        if (!this.noPull) {
            try {
                targetUrl = Uri.parse(url);
                noPull = OnlineParams.isNoPullPage(targetUrl);
            } catch (Exception ex) {
                //ignore
            }
        }
        refreshLayout.setPullEnable(!noPull);
        webView.loadUrl(targetUrl == null ? url : targetUrl.toString());
        MyLogger.d("reload10" + (targetUrl != null ? targetUrl.toString() : url));
        if (!hiddenNativeTitleBar) {
            headLayout.setVisibility(View.VISIBLE);
        } else {
            headLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleCustomScheme(String targetUrl) {
        if ("zixun://zixun_app/logout".equals(targetUrl)) {
            final String sessionId = dataManager.readTempData("sessionid");
            // The confirm dialog appears only when a session id is stored. On confirm, the
            // sign-out service is called, the stored nickname and session are cleared, "exitLogin"
            // is broadcast and the host finishes. Without a session the URL is still consumed.
            if (sessionId != null && sessionId.length() > 0) {
                ShowDialog.createBottomDialog(getActivity(), R.string.confirm, R.string.cancel, new ShowDialogListener() {
                    @Override
                    public void setPositiveAction(String uri) {
                        QPIManager.callSignService(null, "sys/logout", "{}", null, null, false);
                        dataManager.saveTempUnSigned("savedNickName", "");
                        HashMap<String, String> values = new HashMap<String, String>();
                        values.put("sessionid", "");
                        dataManager.saveTempData(values);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("exitLogin"));
                        getActivity().finish();
                    }
                }, "确认退出账户？", true);
            }
            return true;
        } else if ("zixun://zixun_app/upload".equals(targetUrl)) {
            return true;
        }
        Uri targetUri = Uri.parse(targetUrl);
        Bundle bundle = new Bundle();
        String title = "";
        String pageUrl = webView.getUrl();
        if (!TextUtils.isEmpty(pageUrl)) {
            bundle.putString("URL", TextUtils.isEmpty(pageUrl) ? "" : pageUrl.replaceFirst("h5\\.m\\.decor\\.example", "m.decor.example"));
            title = webView.getTitle();
            bundle.putString("CONTENT", title);
        }

        if (("quavavo://back".equals(targetUrl) || "http://quavavo//back".equals(targetUrl) || "https://quavavo//back".equals(targetUrl))
                && getActivity() instanceof WebBrowserInterface) {
            WebBrowserInterface webBrowserInterface = (WebBrowserInterface) getActivity();
            webBrowserInterface.back();
            return true;
        }

        if ((targetUrl.startsWith("quavavo://back") || targetUrl.startsWith("http://quavavo//back") || targetUrl.startsWith("https://quavavo//back"))
                && getActivity() instanceof WebBrowserInterface) {
            WebBrowserInterface webBrowserInterface = (WebBrowserInterface) getActivity();
            webBrowserInterface.back(targetUrl);
            return true;
        }

        if (targetUrl.startsWith("weixin://")){
            Intent intent = null;
            try {
                intent = Intent.parseUri(targetUrl, Intent.URI_INTENT_SCHEME);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector lets the parsed intent resolve only by its
                // action, data and the browsable category, not to a component named inside the
                // URI. If parsing or starting throws, the URL goes on to the later checks.
                intent.setComponent(null);
                intent.setSelector(null);
                getActivity().startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //3d 等页面打开样板间详情
        if (targetUrl.startsWith("zxtt://open/")) {
            try {
                // The params query value must be JSON with a "url" command. "3d_detail" opens a
                // new browser screen on the design page built from data.id, and "home_page" with
                // tab key "tab_zzx" and jump flag "1" opens a fixed page. A missing params value
                // or data object throws inside this try and is caught, and the URL then goes on to
                // the generic routing below.
                JSONObject params = new JSONObject(targetUri.getQueryParameter("params"));
                if ("3d_detail".equals(params.optString("url"))) {
                    JSONObject data = params.optJSONObject("data");
                    if (data != null) {
                        String id = data.optString("id");
                        if (id != null) {
                            Bundle args = new Bundle();
                            args.putString("quavavo_webview_url", "https://home.m.decor.example/tuku/3d/design/" + id + "/");
                            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                            intent.putExtras(args);
                            startActivity(intent);
                            return true;
                        }
                    }
                } else if ("home_page".equals(params.optString("url"))) {
                    JSONObject data = params.optJSONObject("data");
                    String tabKey = data.optString("open_tab_key");
                    String jumpToTrust = data.optString("jump_to_trust");
                    if ("tab_zzx".equals(tabKey) && "1".equals(jumpToTrust)) {
                        Bundle args = new Bundle();
                        args.putString("quavavo_webview_url", "https://home.m.decor.example/zx/?tag=100001");
                        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                        intent.putExtras(args);
                        startActivity(intent);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (targetUri.getScheme().matches("(http|https|quavavo|qjdecoration)")) {
            IUriHandler.IUHResult uhResult = HandleUtil.parseUri(getActivity(), targetUrl, bundle, webView.getUrl());
            if (uhResult != null && uhResult.handed && uhResult.intent != null) {
                Intent intent = uhResult.intent;
                if (intent.getParcelableExtra("target_intent") != null) {
                    uhResult.intent.putExtras(bundle);
                    startActivity(uhResult.intent);
                    getActivity().finish();
                    return true;
                } else if ("com.selsavex.decoration.action.webbrower".equals(uhResult.intent.getAction())) {
                    // target=self, back ;
                    try {
                        Uri urlUri = Uri.parse(targetUrl);
                        String target = urlUri.getQueryParameter("target");
                        if ("self".equals(target)) {
                            webLoad(targetUrl);
                            return true;
                        } else if ("back".equals(target)) {
                            backToUri(urlUri);
                            return true;
                        } else {
                            // ignore
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
                boolean newTask = uhResult.intent.getBooleanExtra("NEW_TASK", true);
                if (newTask) {
                    try {
                        uhResult.intent.putExtras(bundle);
                        boolean isGetPhoneNumStayWeb = (!TextUtils.isEmpty(pageUrl) && pageUrl.contains("/user/bangmobile?"));
                        if (isGetPhoneNumStayWeb) {
                            startActivity(uhResult.intent);
                            getActivity().finish();
                        } else {
                            startActivityForResult(uhResult.intent, 3);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        } else {
            Intent i = Intent.createChooser(new Intent(Intent.ACTION_VIEW, targetUri), null);
            startActivity(i);
        }
        return true;
    }

    /**
     * isLoading is cleared first so the hide below runs and the next show after resume is not
     * ignored. The WebView is paused only while needRefresh is true.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        isLoading = false;
        showLoadingView(false);
        if (needRefresh)
            webView.onPause();
    }

    /**
     * Cancels any pending delayed destruction before destroying the WebView here, and unregisters
     * the application-level receivers from onCreate together with the fresh receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(webViewLifeHandler);
        LocalBroadcastManager.getInstance(JiaApplication.getInstance()).unregisterReceiver(cityChangeReceiver);
        LocalBroadcastManager.getInstance(JiaApplication.getInstance()).unregisterReceiver(webViewReceiver);
        LocalBroadcastManager.getInstance(JiaApplication.getInstance()).unregisterReceiver(authStatusReceiver);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Runs after the configured delay once the view is gone. It detaches the WebView, destroys it,
     * clears the field and requests garbage collection. The next onCreateView then creates a new
     * WebView, reinstalls clients (reUse false) and hides it behind the loader until its first
     * page finishes.
     */
    private final Runnable webViewLifeHandler = new Runnable() {
        @Override
        public void run() {
            if (webView != null) {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
                System.gc();
            }
        }
    };

    /**
     * Pull-to-refresh container. This fragment is its listener, and webLoad sets whether pulling
     * is allowed per page.
     */
    private
    @LayoutView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Holds exactly the current toolbar, which swTootlBar and addNewToolBarView swap in and out.
     */
    private
    @LayoutView(R.id.toolbar_layout)
    FrameLayout toolBarLayout;

    /**
     * Not bound from the layout. addNewToolBarView sets it to the current toolbar's title view.
     */
    private TextView titleView;
    /**
     * Anchor for right-aligned list menus built by loadMenu.
     */
    private
    @LayoutView(R.id.title_complete)
    TextView rightTextView;

    /**
     * Returns null after webViewLifeHandler or onDestroy has destroyed the WebView.
     */
    public QJWebView getWebView() {
        return webView;
    }

    /**
     * Clears both loading flags so the loader can show again and resumeWebView tracks the new
     * load. A WebView with no URL loads baseUrl; otherwise the current page refreshes.
     */
    @Override
    public void onRefresh() {
        isLoading = false;
        isFullLoading = false;
        Log.d(TAG, "refresh:" + webView.getUrl());
        if (TextUtils.isEmpty(webView.getUrl())) {
            webLoad(baseUrl);
            MyLogger.d("reloadWebBrowserFragmentonRefresh1");
        } else {
            webView.refresh();
            MyLogger.d("reloadWebBrowserFragmentonRefresh2");
        }
    }

    /**
     * 根据web返回是否支持分享，对应调用分享多icon
     *
     * @param shareEnable
     */
    public void setShareItemVisible(boolean shareEnable) {
        // Toolbars that do not implement IToolBarShare ignore the request.
        if (qjToolBar != null && qjToolBar instanceof IToolBarShare) {
            ((IToolBarShare) qjToolBar).shareEnable(shareEnable);
        }
    }

    // 页面通过 JiaApp.shareEnable 告知是否可分享
    @Override
    public void shareCheck(boolean canShare) {
        setShareItemVisible(canShare);
    }

    /**
     * Both maps are keyed by the anchor view's ID. pops caches one popup per anchor so its list is
     * built only once. selections holds each anchor's selected item index, seeded from defaultItem
     * and updated on item clicks.
     */
    private SparseArray<PopupWindow> pops = new SparseArray<PopupWindow>();
    private SparseArray<Integer> selections = new SparseArray<Integer>();

    @Override
    public int getSelection(int viewId) {
        return selections.get(viewId);
    }

    /**
     * With noTitle, the view shows only a left icon: the built-in more icon, or menu.icon decoded
     * by BitmapDrawable as a file path. Otherwise it shows the default item's title with a
     * drop-down arrow on the right, and that title also goes into the title field. The default
     * index is recorded as the selection, and tapping the view opens the popup.
     */
    private void setupListMenu(final TextView titleTextView, final DynamicMenu menu) {
        final Drawable drawable = getDrawable(R.drawable.bg_btn_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (menu.noTitle) {
            if (TextUtils.isEmpty(menu.icon)) {
                Drawable drawableRes = getDrawable(R.drawable.more_logo);
                drawableRes.setBounds(0, 0, drawableRes.getMinimumWidth(), drawableRes.getMinimumHeight());
                titleTextView.setCompoundDrawables(drawableRes, null, null, null);
            } else {
                titleTextView.setCompoundDrawables(new BitmapDrawable(getResources(), menu.icon), null, null, null);
            }
        } else {
            titleTextView.setCompoundDrawables(null, null, drawable, null);
            title = menu.items.get(menu.defaultItem).title;
            titleTextView.setText(menu.items.get(menu.defaultItem).title);
        }
        selections.put(titleTextView.getId(), menu.defaultItem);
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> addPoints = new HashMap<>();
                addPoints.put("title", ((TextView) v).getText().toString());
                showListMenuPopup(titleTextView, menu);
            }
        });
    }

    protected void showListMenuPopup(TextView titleTextView, final DynamicMenu menu) {
        pop = pops.get(titleTextView.getId());
        if (pop == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popwindow_tuangou_head, null);

            ListView listView = (ListView) layout.findViewById(R.id.tuangou_head_filter);
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the bottom corners are rounded, by 6.5 dp.
            RoundRectShape rectShape = new RoundRectShape(
                    new float[]{
                            0, 0,
                            0, 0,
                            DipUtil.dipToPixels(getActivity(), 6.5f), DipUtil.dipToPixels(getActivity(), 6.5f),
                            DipUtil.dipToPixels(getActivity(), 6.5f), DipUtil.dipToPixels(getActivity(), 6.5f)}, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
            shapeDrawable.getPaint().setColor(TextUtils.isEmpty(menu.backgroudColor) ? Color.WHITE : Color.parseColor(menu.backgroudColor));
            listView.setBackgroundDrawable(shapeDrawable);

            pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            // A non-null background lets outside taps dismiss the popup on older platform
            // versions.
            pop.setBackgroundDrawable(new BitmapDrawable());
            final TextView _titleTextView = titleTextView;
            final DynamicListMenuAdapter adapter = new DynamicListMenuAdapter(getActivity(), titleTextView.getId(), menu);
            adapter.setListMenuHandler(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    final DynamicMenuItem item = adapter.getItem(position);
                    HashMap<String, String> addPoints = new HashMap<>();
                    addPoints.put("title", item.title);
                    addPoints.put("url", item.url);
                    if (!TextUtils.isEmpty(item.url)) {
                        selections.put(_titleTextView.getId(), position);
                        baseUrl = item.url;
                        // A URL like ".../list/@city/" with city tag "sh" becomes ".../list/sh/".
                        if (baseUrl.contains("@city")) {
                            baseUrl = baseUrl.replace("@city", DataManager.getInstance().readCityTag());
                        }
                        if (!menu.noTitle) {
                            _titleTextView.setText(item.title);
                            title = item.title;
                        }
                        webLoad(baseUrl);
                        if (pop != null) {
                            pop.dismiss();
                        }
                    }

                }
            });
        }
        pops.put(titleTextView.getId(), pop);
        // Shifts the popup left by half the anchor's width, so for a 200 px anchor its left edge
        // sits 100 px left of the anchor.
        pop.showAsDropDown(titleTextView, 0 - titleTextView.getWidth() / 2, 0);
    }

}
