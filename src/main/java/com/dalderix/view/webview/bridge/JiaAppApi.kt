/*
 * Exposes native actions to page JavaScript in a ZXWebView, each method forwarding to the view's
 * WebViewDelegate. Work that touches views is posted to the view's thread through runOnUi, and the
 * delegate is looked up again when the posted block runs. WeChat pay and mini-program launches
 * store the page's callback name in wxPayCallback. Results come back either right away as an error
 * code or later through onWXPayResult, and both paths go through runCallBackJs. Callers pair
 * register with unRegister so the delegate holds this instance as a WXPayResultHandler only while
 * the page is alive.
 */
package com.dalderix.view.webview.bridge

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.dalderix.view.ZXWebView
import com.dalderix.view.webview.ShareEntity
import com.dalderix.view.webview.WXPayResult
import com.dalderix.view.webview.WXPayResultHandler
import com.quavavo.o2o.JiaApplication
import com.quavavo.o2o.common.DataManager
import com.quavavo.o2o.webview.WebViewDelegate
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference
import java.util.Locale
import org.json.JSONObject

@Keep
/**
 * js调用native接口
 */
class JiaAppApi(zxWebView: ZXWebView) : WXPayResultHandler {
    /**
     * Only a weak reference is held, so the bridge does not keep the view alive; once it is
     * collected, every call here quietly does nothing.
     */
    private val weakReference = WeakReference(zxWebView)
    /**
     * Name of the JavaScript function that receives pay and mini-program results; it is shared, so
     * the most recent wxPay or gotoWxMiniProgram call decides who gets the next result.
     */
    private var wxPayCallback: String? = null
    private var wxPrepayId: String? = null

    /**
     * Read again on each access rather than cached, so it becomes null as soon as the view is
     * gone.
     */
    private val mDelegate: WebViewDelegate? get() = weakReference.get()?.mDelegate

    fun register() {
        mDelegate?.registerWXPayCallback(this)
    }

    fun unRegister() {
        mDelegate?.unregisterWXPayCallback(this)
    }

    private fun runCallBackJs(code: Int, extra: String?){
        // With callback onPay, code -99 and extra bad, this runs
        // try{onPay(-99,"bad");}catch(e){console.log(e);}; JSONObject.quote turns the message into
        // a valid JS string literal.
        invokeJs(String.format(Locale.getDefault(),"try{%s(%d,%s);}catch(e){console.log(e);}",wxPayCallback,code,JSONObject.quote(extra.toString())))
    }

    @JavascriptInterface
    fun documentIsEmpty(isEmpty: Boolean) {
        // Inside runOnUi the receiver is the delegate, so this calls the delegate's
        // documentIsEmpty, not this method again.
        runOnUi { documentIsEmpty(isEmpty) }
    }

    @JavascriptInterface
    fun isLogin(): Boolean {
        // Returns false when the view or delegate is gone, as well as when the session id is
        // empty.
        return !TextUtils.isEmpty(mDelegate?.sessionId)
    }

    @JavascriptInterface
    fun logout() {
        mDelegate?.logout()
    }

    @JavascriptInterface
    fun jumpLogin() {
        mDelegate?.jumpLogin()
    }

    @JavascriptInterface
    fun shareEnable(enable: Boolean) {
        runOnUi { shareEnable(enable) }
    }

    @JavascriptInterface
    fun share(
        title: String,
        content: String,
        url: String,
        img: String,
        qcTemplateId: String?
    ) {
        val entity = ShareEntity(title, content, url, img, qcTemplateId)
        // The share result is discarded; only share3 reports it back to the page.
        runOnUi { share(entity) { _: Int, _: String? -> } }
    }

    @JavascriptInterface
    fun backforward(text: String?) {
        runOnUi { backForward(text) }
    }

    @JavascriptInterface
    fun showExclusiveLiveTip() {
        mDelegate?.showExclusiveLiveTipCallback()
    }

    @JavascriptInterface
    fun popup(source: String) {
        mDelegate?.popup(source)
    }

    @JavascriptInterface
    fun share2(
        title: String,
        content: String,
        url: String,
        img: String,
        qcTemplateId: String?,
        shareType: String?
    ) {
        val entity = ShareEntity(title, content, url, img, qcTemplateId, shareType)
        runOnUi { share(entity) { _: Int, _: String? -> } }
    }

    @JavascriptInterface
    fun share3(
        title: String,
        content: String,
        url: String,
        img: String,
        qcTemplateId: String?,
        callBack: String?
    ) {
        val entity = ShareEntity(title, content, url, img, qcTemplateId)
        runOnUi {
            // Reports as callBack(true, code, msg) with msg quoted; a null msg is sent as an empty
            // string.
            share(entity) { code: Int, msg: String? ->
                invokeJs(String.format("%s(true, %d, %s)", callBack, code, JSONObject.quote(msg ?: "")))
            }
        }
    }

    /** Bridge calls arrive on the JavaBridge thread; views and dialogs need the UI thread. */
    private fun runOnUi(block: WebViewDelegate.() -> Unit) {
        // The delegate is resolved when the posted block runs on the view's thread, not when the
        // bridge call arrives.
        weakReference.get()?.post { mDelegate?.block() }
    }

    private fun invokeJs(script: String) {
        weakReference.get()?.invokeJs(script)
    }

    @JavascriptInterface
    fun filterChecked(checked: Boolean) {
        mDelegate?.filterCheck(checked)
    }

    @JavascriptInterface
    fun collectArticle(checked: Boolean) {
        mDelegate?.collectCheck(checked)
    }

    @JavascriptInterface
    fun watchPDFReport(params: String, callback: String) {
        Log.d("NativeApi", "watchPDFReport: params__${params}__callBack__${callback}")
        try {
            val jsonObject = JSONObject(params)
            // optString gives an empty string for a missing key, so a missing downloadUrl opens
            // nothing; malformed JSON is swallowed and the page is never told.
            val url = jsonObject.optString("downloadUrl")
            val title = jsonObject.optString("title")
            if (!TextUtils.isEmpty(url)) {
                mDelegate?.openPDF(url, title)
            }
        } catch (ignored: Exception) {
        }
    }

    @JavascriptInterface
    fun scan() {
        runOnUi { scan() }
    }

    @JavascriptInterface
    fun finish_and_refresh() {
        runOnUi { finishActivity() }
    }

    @JavascriptInterface
    fun setupNavgationBarButtonItem(title: String?, type: String?) {
        mDelegate?.updateTitleBarUI(title, type)
    }

    @JavascriptInterface
    fun refresh() {
        // reload is posted to the view's thread rather than run on the bridge thread.
        weakReference.get()?.run { post { reload() } }
    }

    @JavascriptInterface
    fun showPushDialog(type: Int) {
        mDelegate?.openPushDialog(type)
    }

    @JavascriptInterface
    @SuppressLint("MissingPermission")
    fun callNumber(number: String) {
        if (TextUtils.isEmpty(number)) return
        runOnUi { call(number) }
    }

    @JavascriptInterface
    fun getBonusCallBack(): Unit? {
        mDelegate?.onBonus()
        return Unit
    }

    @JavascriptInterface
    fun gotoWxMiniProgram(params: String) {
        // Passes an empty callback, so any parse error is not reported to the page because of the
        // isEmpty check in the catch.
        gotoWxMiniProgram(params, "")
    }

    @JavascriptInterface
    fun gotoWxMiniProgram(params: String, callback:String?) {
        Log.d("NativeApi", "gotoWxMiniProgram params -->$params")
        try {
            val jsonObject = JSONObject(params)
            val username = jsonObject.optString("userName")
            val path = jsonObject.optString("path")
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(path)) {
                // The callback is stored only when both userName and path are present; otherwise
                // nothing is sent and the page gets no reply.
                wxPayCallback = callback
                weakReference.get()?.context?.let {
                    sendWXMPReq(it, path, username, mDelegate?.wxAppId)
                }
            }
        } catch (e: Exception) {
            // A parse failure is reported with code -100, unlike the -99 that the pay methods use.
            wxPayCallback = callback
            if (!TextUtils.isEmpty(wxPayCallback)){
                runCallBackJs(-100,e.message)
            }
        }
    }

    @JavascriptInterface
    fun wxPay(params: String, callback: String) {
        Log.d("NativeApi", "WXPAY: params__${params}__callBack__${callback}")
        try {
            val jsonObject = JSONObject(params)
            val qcPath = jsonObject.optString("qcPath")
            weakReference.get()?.context?.let {
                // A non-empty qcPath pays through the mini program named by miniProUserNameForPay;
                // otherwise the whole JSON goes to a direct PayReq.
                if (!TextUtils.isEmpty(qcPath)) {
                    wxPayCallback = callback
                    wxPrepayId = jsonObject.optString("prepay_id")
                    sendWXMPReq(it, qcPath, mDelegate?.miniProUserNameForPay, mDelegate?.wxAppId)
                } else {
                    WxPayOrigin(it, params, callback)
                }
            }
        } catch (e: Exception) {
            // Reports parse failures of params with code -99, provided a callback was given.
            wxPayCallback = callback
            if (!TextUtils.isEmpty(wxPayCallback)){
                runCallBackJs(-99,e.message)
            }
        }
    }

    /**
     * Builds a WeChat PayReq from the lower-case keys appid, partnerid, prepayid, noncestr,
     * timestamp, package and sign, and sends it; any failure, including a missing WeChat app, is
     * reported as -99.
     */
    private fun WxPayOrigin(context: Context, json: String?, callback: String?){
        try {
            wxPayCallback = callback
            val jsonObject = JSONObject(json)
            val sign = jsonObject.optString("sign")
            val timeStamp = jsonObject.optString("timestamp")
            val noncestr = jsonObject.optString("noncestr")
            val partnerId = jsonObject.optString("partnerid")
            val packageValue = jsonObject.optString("package")
            val appId = jsonObject.optString("appid")
            wxPrepayId = jsonObject.optString("prepayid")

            // The app id comes from the page's JSON here, not from the delegate's wxAppId as in
            // the mini-program path.
            val wxapi = WXAPIFactory.createWXAPI(context, appId)
            if (!wxapi.isWXAppInstalled()) {
                throw RuntimeException("未安装微信")
            }
            wxapi.registerApp(appId)
            val request = PayReq()
            request.appId = appId
            request.partnerId = partnerId
            request.prepayId = wxPrepayId
            request.nonceStr = noncestr
            request.timeStamp = timeStamp
            request.packageValue = packageValue
            request.sign = sign
            // The outcome is not returned; it arrives later through onWXPayResult.
            wxapi.sendReq(request)
        }catch (e: Exception) {
            if (!TextUtils.isEmpty(wxPayCallback)){
                runCallBackJs(-99,e.message)
            }
        }
    }

    @JavascriptInterface
    fun setTitleBarVisibility(visible: Boolean) {
        weakReference.get()?.post {
            mDelegate?.setTitleBarVisibility(visible)
        }
    }

    @JavascriptInterface
    fun setTitleBarText(text: String?) {
        weakReference.get()?.post {
            mDelegate?.setTitleBarText(text)
        }
    }

    override fun onWXPayResult(rel: WXPayResult) {
        // Forwards WeChat's error code with an empty message to whichever callback was stored
        // last.
        runCallBackJs(rel.errorCode,"")
    }

    @JavascriptInterface
    @SuppressLint("SuspiciousIndentation")
    /**
     * 跳转登录页
     */
    fun jumpMiniLoginWithMaybeFail() {
        // Sets the no-refresh flag before starting mini login; the context is null if the view has
        // been collected.
        DataManager.savemIsJumpMiniLoginWithNoRefresh(true)
        JiaApplication.getInstance().oneKeyLoginHelper.miniLogin(
            weakReference.get()?.context,
            "event_reservation_mini_login_h5",true
        )
    }

    /**
     * 跳转登录页
     */
    @JavascriptInterface
    fun jumpMiniLoginWithNoRefresh() {
        // Same steps as jumpMiniLoginWithMaybeFail: sets the flag, then starts mini login with the
        // same event name.
        DataManager.savemIsJumpMiniLoginWithNoRefresh(true)
        JiaApplication.getInstance().oneKeyLoginHelper.miniLogin(
            weakReference.get()?.context,
            "event_reservation_mini_login_h5",true
        )
    }

    companion object {
        private const val RC_CAMERA = 122
        private const val TAG = "NativeApi"

        /**
         * Launches the release build of the mini program; failures are only logged, so the page
         * receives no callback from here.
         */
        fun sendWXMPReq(context: Context?, path: String?, username: String?, wxAppId: String?) {
            try {
                val miniProgramApi = WXAPIFactory.createWXAPI(context, wxAppId)
                miniProgramApi.registerApp(wxAppId)

                // 打开小程序
                val request = WXLaunchMiniProgram.Req()
                request.userName = username
                request.path = path
                request.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 正式版（线上版本）
                miniProgramApi.sendReq(request)
            } catch (e: Exception) {
                Log.e("WXMimiProgramUtil", e.message!!)
            }
        }
    }
}
