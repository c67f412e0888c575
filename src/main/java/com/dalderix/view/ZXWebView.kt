/*
 * Wraps the platform WebView with a host-supplied delegate so that page loads, navigation,
 * scrolling and dialogs are routed through app code. Every constructor calls initWebView, which
 * adds identifying segments to the user agent, registers four JavaScript bridges and installs
 * client wrappers. Any client set from outside is passed into those wrappers, so the wrappers stay
 * installed. Every loadUrl call passes through the delegate's URL rewriting and may get app
 * headers. Script calls from native code use invokeJs, which posts work to the view's queue and
 * does nothing once destroy has run.
 */
package com.dalderix.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.ViewConfiguration
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dalderix.view.webview.WBProfile
import com.dalderix.view.webview.bridge.DeviceApi
import com.dalderix.view.webview.bridge.JiaAppApi
import com.dalderix.view.webview.bridge.TJJApi
import com.quavavo.o2o.common.DataManager
import com.quavavo.o2o.util.log.MyLogger
import com.quavavo.o2o.webview.Utils
import com.quavavo.o2o.webview.WebChromeClientWrapper
import com.quavavo.o2o.webview.WebViewClientWrapper
import com.quavavo.o2o.webview.WebViewDelegate
import com.quavavo.o2o.webview.bridge.TouchApi
import kotlin.math.abs

open class ZXWebView : WebView {
    /**
     * Only checked in onPageStarted: when true, each page start asks the delegate to show its
     * progress UI.
     */
    var isLoading = true
    private var _delegate: WebViewDelegate? = null
    /**
     * The Context given to the constructor, kept for building the alert and geolocation dialogs.
     */
    private var attachContext: Context? = null

    fun getAttachContext(): Context? {
        return attachContext
    }

    /**
     * Set to the URL of each page whose load starts, before the delegate is told.
     */
    var cachedUrl: String? = null
    private var chromeClientWrapper: WebChromeClientWrapper? = null
    private var clientWrapper: WebViewClientWrapper? = null

    /**
     * isFinished, isError and newProgress are shared by the client callbacks and passed together
     * to onLoadChanged. Page start resets the two flags, an error sets isError, a finished page
     * sets isFinished, and progress updates newProgress.
     */
    private var isFinished = false
    private var isError = false
    private var newProgress = 0
    private var mNativeApi: JiaAppApi? = null
    private var isDestroyed = false


    /**
     * Every assignment calls register on the JiaApp bridge, even an assignment of null, and even
     * when the value has not changed.
     */
    var mDelegate: WebViewDelegate?
        get() = _delegate
        set(value) {
            _delegate = value
            mNativeApi?.register()
        }

    constructor(context: Context) : super(context) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initWebView(context)
    }

    override fun onPause() {
        super.onPause()
        // Timers are paused for the whole WebView process, not only this view, before the page's
        // onPagePause hook runs.
        pauseTimers()
        invokeJs("try{onPagePause();}catch(e){}")
    }

    override fun onResume() {
        super.onResume()
        resumeTimers()
        invokeJs("try{onPageResume();}catch(e){}")
    }

    override fun resumeTimers() {
        super.resumeTimers()
    }

    override fun pauseTimers() {
        super.pauseTimers()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView(
        attachContext: Context
    ) {
        // Must be set before the client wrappers exist, because their dialog code reads it through
        // getAttachContext.
        this.attachContext = attachContext
        try {
            settings.javaScriptEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val ua = settings.userAgentString
        // Produces "<original
        // agent>//<deviceId>/<height>*<width>/<model>/<appCode>/<version>/<channel>/<version>".
        // The first two appends leave an empty segment, and the version name appears twice.
        settings.userAgentString =
            StringBuilder(ua)
                .append("/")
                .append("/") //deviceid/设备Id
                .append(WBProfile.deviceId)
                .append("/") //屏幕高*宽
                .append(attachContext.resources.displayMetrics.heightPixels)
                .append("*")
                .append(attachContext.resources.displayMetrics.widthPixels)
                .append("/") //model/设备型号
                .append(WBProfile.model)
                .append("/") //app_code/客户端标识码
                .append(WBProfile.appCode)
                .append("/") //version/版本码
                .append(Utils.getVersionName(getContext()))
                .append("/") //channel/渠道名称
                .append(WBProfile.channelName)
                .append("/")
                .append(Utils.getVersionName(getContext()))
                .toString()

        settings.useWideViewPort = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, a secure page may load some insecure resources instead of
            // having all of them blocked.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        isVerticalScrollBarEnabled = true
        isHorizontalScrollBarEnabled = false
        //注入设备信息
        addJavascriptInterface(DeviceApi(this), "Device")
        // Kept in a field so the mDelegate setter and destroy can call register and unRegister on
        // the same instance.
        mNativeApi = JiaAppApi(this)
        addJavascriptInterface(mNativeApi!!, "JiaApp")
        //注入触摸信息
        addJavascriptInterface(TouchApi(this), "Touch")
        addJavascriptInterface(TJJApi(this), "TjjInfo")
        clientWrapper = object : WebViewClientWrapper() {
            // Older string-based hook. tel: links are always consumed: the delegate is handed the
            // bare number, and true is returned even when no delegate is set. Any other
            // non-http(s) scheme goes to handleCustomScheme, and falls back to the wrapper's
            // default only when the delegate is null.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.apply {
                    when {
                        startsWith("tel:") ->
                            return mDelegate?.run { call(removePrefix("tel:")) }.let { true }
                        !startsWith("http://") && !startsWith("https://") -> {
                            return mDelegate?.run { handleCustomScheme(url) }
                                ?: super.shouldOverrideUrlLoading(view, url)
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            // Request-based hook with the same rules as the string version. The URL is rebuilt
            // from the request's Uri, so "tel:123" calls the delegate with "123".
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                request?.run {
                    url?.run {
                        val url = toString()
                        url.apply {
                            when {
                                startsWith("tel:") ->
                                    return mDelegate?.run { call(removePrefix("tel:")) }.let { true }

                                !startsWith("http://") && !startsWith("https://") -> {

                                    return mDelegate?.run { handleCustomScheme(url) }
                                        ?: super.shouldOverrideUrlLoading(view, request)
                                }
                            }
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Runs before the flags are updated, so it checks whichever URL the view reports
                // at the moment the page finishes.
                hideQDHeader()
                isFinished = true
                mDelegate?.onLoadChanged(
                    view as ZXWebView,
                    newProgress,
                    isError,
                    isFinished
                )
                val scaledTouchSlop =
                    ViewConfiguration.get(context).scaledTouchSlop // 获得当前手机默认touchSlop标准
                // The slop is passed as a quoted string. A page without initTouchSlop throws, and
                // the try/catch swallows that error.
                invokeJs("try{initTouchSlop(\'$scaledTouchSlop');}catch(ignore){}") //同步系统TouchSlop的检测标准
                //判断当前页面是否为空白页
                invokeJs("setTimeout(function(){try{JiaApp.documentIsEmpty(document.body.childElementCount==0);}catch(ignore){}},2000)")
            }

            override fun onReceivedError(
                view: WebView, errorCode: Int, description: String,
                failingUrl: String
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // isFinished is left as it was, so the delegate may see an error together with an
                // earlier finished state until the next page start resets both.
                isError = true
                mDelegate?.onLoadChanged(
                    view as ZXWebView,
                    newProgress,
                    isError,
                    isFinished
                )
            }

            override fun onPageStarted(
                view: WebView,
                url: String,
                bitmap: Bitmap?
            ) {
                super.onPageStarted(view, url, bitmap)
                isFinished = false
                isError = false
                cachedUrl = url
                mDelegate?.onLoadChanged(
                    view as ZXWebView,
                    newProgress,
                    isError,
                    isFinished
                )
                // Progress UI is shown here and hidden in onProgressChanged once progress passes
                // 50.
                if (isLoading) mDelegate?.showProgress()
            }
        }
        super.setWebViewClient(clientWrapper!!)
        chromeClientWrapper = object : WebChromeClientWrapper() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Title updates also trigger the header-hiding script, because they can arrive
                // before onPageFinished.
                hideQDHeader()
            }

            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                val context = getAttachContext()
                // A native dialog is shown only when the wrapped client did not handle the alert
                // and a Context is available. Returning true tells WebView the alert is handled in
                // both cases.
                if (!super.onJsAlert(view, url, message, result) && context != null) {
                    AlertDialog.Builder(context).apply {
                        setTitle("提示")
                        setMessage(message)
                        setPositiveButton("确定") { _, _ -> result.confirm() }
                        // Cancelling the dialog (back key or outside touch) cancels the JS result,
                        // so the page's alert call still returns.
                        setOnCancelListener { result.cancel() }
                        show()
                    }
                }
                return true
            }

            override fun onProgressChanged(view: WebView, progress: Int) {
                super.onProgressChanged(view, progress)
                this@ZXWebView.newProgress = progress
                mDelegate?.onLoadChanged(
                    view as ZXWebView,
                    newProgress,
                    isError,
                    isFinished
                )
                // The threshold is strict: progress 50 keeps the indicator visible, and 51 hides
                // it.
                if (progress > 50) mDelegate?.hideProgress()
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String, callback: GeolocationPermissions.Callback
            ) {
                val context = getAttachContext()
                if (context != null) {
                    AlertDialog.Builder(context).apply {
                        setTitle("提示")
                        setMessage("$origin 请求获取您的位置")
                        // The last argument false means the choice is not retained, so the origin
                        // is asked again on a later request.
                        setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                        setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }
                        setOnCancelListener { callback.invoke(origin, false, false) }
                        show()
                    }
                }
                // The wrapped client's handler still runs after the native dialog is shown.
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }
        }
        super.setWebChromeClient(chromeClientWrapper)
    }

    override fun loadUrl(url: String) {
        // An empty mutable map is passed so that one-argument loads also go through URL rewriting,
        // preLoad and the header step.
        loadUrl(url, LinkedHashMap())
        MyLogger.d("reloadZXWebView0$url")
    }


    override fun reload() {
        // The delegate sees the current URL before the reload begins. A reload does not pass
        // through loadUrl, so no headers are built here.
        mDelegate?.preReLoad(getUrl())
        super.reload()
        Log.d(TAG, " -->>>-- loadUrl:" + getUrl())
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        // With no delegate, or when reflectUrl returns null, the URL is loaded unchanged.
        val reflectedUrl = mDelegate?.reflectUrl(url) ?: url
        mDelegate?.preLoad(reflectedUrl)
        MyLogger.d("reloadZXWebView2$url")
        Log.d(TAG, " -->>>-- loadUrl:" + url + " ==> " + reflectedUrl)
        // Headers are added only when this Utils state is true. Otherwise the caller's map is sent
        // exactly as given.
        if (Utils.getPrivacyPolicyDialogState(context)) {
            createHeader(additionalHttpHeaders)
        }
        super.loadUrl(reflectedUrl, additionalHttpHeaders)
    }

    /**
     * Writes into the caller's map, so the caller sees the new keys afterwards. A missing delegate
     * turns each delegate-based value into an empty string.
     */
    private fun createHeader(additionalHttpHeaders: MutableMap<String, String>) {
        val timeStamp: String = System.currentTimeMillis().toString() + ""//时间戳
        additionalHttpHeaders["from-app"] = "Y"
        // 获取IDFA和OAID
        val idfa = ""
        val oaid: String
        val imei: String
        val devicePlatform: String
        val deviceId: String
        additionalHttpHeaders["idfa"] = idfa
        //appId
        val appId = "800"
        additionalHttpHeaders["appId"] = appId
        // The oaid, IMEI, platform and deviceId headers have a second condition: they are added
        // only when this state is true.
        if (Utils.getPrivacyPolicyDialogState(context)) {
            oaid = WBProfile.oaid
            imei = WBProfile.imei
            devicePlatform = WBProfile.platform
            deviceId = WBProfile.deviceId
            additionalHttpHeaders["oaid"] = oaid
            additionalHttpHeaders["deviceIMEI"] = imei
            additionalHttpHeaders["devicePlatform"] = devicePlatform
            additionalHttpHeaders["deviceId"] = deviceId
        }
        val appChannel = WBProfile.channelName
        additionalHttpHeaders["appChannel"] = appChannel
        val appVersion = Utils.getVersionName(context)
        additionalHttpHeaders["appVersion"] = appVersion
        val userid = DataManager.getInstance().saveUserId
        additionalHttpHeaders["userId"] = userid
        val sessionId = mDelegate?.getSessionId() ?: ""
        additionalHttpHeaders["sessionId"] = sessionId
        // The same millisecond value is sent under two header names and is also passed to
        // getUserIdMd5, so a server can compare them.
        additionalHttpHeaders["TimeStamp"] = timeStamp
        additionalHttpHeaders["timestamp"] = timeStamp
        val screenHeight = Utils.getScreenHeight(context).toString()
        additionalHttpHeaders["screenHeight"] = screenHeight
        val screenWidth = Utils.getScreenWidth(context).toString()
        additionalHttpHeaders["screenWidth"] = screenWidth
        val packageName = Utils.getPackageName(context)
        additionalHttpHeaders["packageName"] = packageName
        // substation
        val substationCn = mDelegate?.getCityName() ?: ""
        additionalHttpHeaders["substation-cn"] = substationCn
        val substationPy = mDelegate?.getCityPinYin() ?: ""
        additionalHttpHeaders["substation-py"] = substationPy
        // "latitude,longitude". With no delegate both parts fall back to 0, giving "0,0".
        val coordinate = StringBuilder()
            .append(mDelegate?.getLatitude() ?: 0)
            .append(',')
            .append(mDelegate?.getLongitude() ?: 0)
            .toString()
        additionalHttpHeaders["coordinate"] = coordinate
        val substationFrom = mDelegate?.getCitySource() ?: ""
        additionalHttpHeaders["substation-from"] = substationFrom

        //公网IP
        val publicIp = mDelegate?.getExternalIP() ?: ""
        additionalHttpHeaders["public-ip"] = publicIp
        // MD5
        val md5 = mDelegate?.getUserIdMd5(timeStamp) ?: ""
        additionalHttpHeaders["userid-md5"] = md5
        val encrypt = mDelegate?.getUserIdEncrypted() ?: ""
        additionalHttpHeaders["userId-encrypt"] = encrypt
        // 图片头像
        DataManager.readFaceUrl()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        //滚动到底判断
        val contentHeight: Float = getContentHeight() * getScale()
        val height: Int = getHeight()
        val webViewContent = height + scrollY
        val isBottom = abs(contentHeight - webViewContent) < 3
        val isTop = scrollY == 0
        // At the top or the bottom, the vertical delta sent to the delegate is replaced by 1, and
        // the horizontal delta and old positions are passed through unchanged.
        if (!isBottom && !isTop) {
            mDelegate?.onScrollChanged(l - oldl, t - oldt, oldl, oldt)
        } else {
            mDelegate?.onScrollChanged(l - oldl, 1, oldl, oldt)
        }
    }

    override fun setWebChromeClient(client: WebChromeClient?) {
        // Outside callers only replace the inner client of the wrapper. The non-null assertion
        // relies on initWebView having run in the constructor.
        chromeClientWrapper!!.setChromeClient(client)
    }

    override fun setWebViewClient(client: WebViewClient) {
        clientWrapper!!.setWebClient(client)
    }

    fun invokeJs(js: String?) {
        // Null, empty or whitespace-only scripts are dropped before anything is posted.
        if (null == js || js.trim().isEmpty()) return
        post {
            // The check runs when the posted block executes, so scripts queued before destroy are
            // skipped afterward.
            if (isDestroyed) return@post
            try {
                evaluateJavascript(js.trim(), null)
            } catch (e: Throwable) {
                Log.e(TAG, e.message, e)
                // The fallback goes through the overridden loadUrl, so the javascript: URL also
                // passes reflectUrl, preLoad and the header step.
                loadUrl("javascript:$js")
                MyLogger.d("reloadZXWebView3")
            }
        }
    }


    override fun destroy() {
        // The flag is set first, so runnables already posted by invokeJs see it and do not touch
        // the destroyed view.
        isDestroyed = true
        super.destroy()
        // The bridge is unregistered and the field cleared, so later delegate assignments skip
        // register.
        mNativeApi?.unRegister()
        mNativeApi = null
    }

    // 隐藏qq返回栏
    private fun hideQDHeader() {
        // Runs the hiding script only when the current URL starts with this exact prefix. Each
        // selector is applied directly, so a missing element makes the script stop at that
        // statement.
        url?.let {
            if (it.startsWith("https://webpage.qidian.qq.com/2/chat/h5/index.html")) {
                invokeJs(
                    "\tdocument.querySelector('body > header').style.display='none';\n" +
                            "\tdocument.querySelector('body > div.chat-list').style.top='0px';\n" +
                            "\tdocument.querySelector('body > div.chat-list > div.mod-list > div > a.tencent-certification').style.display='none';"
                )
            }
        }
    }

    companion object {
        private const val TAG = "ZXWebView"
    }
}
