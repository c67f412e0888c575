/*
 * Exposes device, location, user and app data to JavaScript running in a ZXWebView through
 * @JavascriptInterface methods. The view is held weakly and its delegate is re-read on each call,
 * so methods fall back to empty strings, -1 or silence once the view is collected or has no
 * delegate. Position is answered asynchronously by building a call string "callback(true,lat,lng)"
 * and running it with invokeJs. Other values return synchronously, and getInfo packs WBProfile
 * fields, delegate data and screen size into one JSON string.
 */
package com.dalderix.view.webview.bridge

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.dalderix.view.ZXWebView
import com.dalderix.view.webview.WBProfile
import com.quavavo.o2o.common.DataManager
import com.quavavo.o2o.webview.Utils
import com.quavavo.o2o.webview.WebViewDelegate
import java.lang.ref.WeakReference
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

@Keep
class DeviceApi(zxWebView: ZXWebView) {

    /**
     * Does not keep the view alive, so every get() here may return null.
     */
    private val weakReference: WeakReference<ZXWebView?> = WeakReference(zxWebView)

    /**
     * Evaluated on each access, so two reads in one method can see different delegates or null.
     */
    private val mDelegate: WebViewDelegate?
        get() {
            val zxWebView = weakReference.get()
            return zxWebView?.mDelegate
        }

    @JavascriptInterface
    fun getCurrentPosition(callback: String?) {
        val delegate = mDelegate
        if (delegate == null || callback == null) {
            return
        }

        // A coordinate of -1.0 marks no cached fix; otherwise the cached pair answers at once,
        // e.g. callback "onPos" with 31.2 and 121.5 gives
        // "onPos(true,31.200000000,121.500000000)", and Locale.US keeps the decimal point a dot.
        if (delegate.latitude != -1.0 && delegate.longitude != -1.0) {
            val zxWebView = weakReference.get()
            if (zxWebView != null) {
                val result = String.format(
                    Locale.US,
                    "%s(%s,%.9f,%.9f)",
                    callback,
                    true,
                    delegate.latitude,
                    delegate.longitude
                )
                zxWebView.invokeJs(result)
            }
        } else {
            // The view is fetched again inside the lambda because it may have been collected
            // before locate reports back; if the delegate is gone by now, no request is made and
            // the callback never runs.
            mDelegate?.locate { aDouble, aDouble2 ->
                val zxWebView = weakReference.get()
                if (zxWebView != null) {
                    val result = String.format(
                        Locale.US,
                        "%s(%s,%.9f,%.9f)",
                        callback,
                        true,
                        aDouble,
                        aDouble2
                    )
                    zxWebView.invokeJs(result)
                }
            }
        }
    }

    /*获取调用者（小程序）用户ID*/
    @JavascriptInterface
    fun getUserId(): String {
        // Empty string when there is no delegate or no user id.
        return mDelegate?.userId ?: ""
    }

    /*获取调用者（小程序）用户会话编号*/
    @JavascriptInterface
    fun getSessionId(): String {
        return mDelegate?.sessionId ?: ""
    }

    /*获取APP版本*/
    @JavascriptInterface
    fun getAppVersion(): String {
        val zxWebView = weakReference.get()
        return Utils.getVersionName(zxWebView?.context)
    }

    @JavascriptInterface
    fun getCityName(): String {
        return mDelegate?.cityName ?: ""
    }

    @JavascriptInterface
    fun getInfo(): String {
        val jsonObject = JSONObject()
        // On a JSONException the stack trace is printed and whatever keys were added before it are
        // still returned.
        try {
            jsonObject.put("from-app", "Y")
            // Always sent empty from this platform.
            jsonObject.put("idfa", "")
            val wbProfile = WBProfile
            jsonObject.put("deviceIMEI", wbProfile.imei)
            jsonObject.put("oaid", wbProfile.oaid)
            jsonObject.put("platform", wbProfile.platform)
            jsonObject.put("appChannel", wbProfile.channelName)

            var zxWebView = weakReference.get()
            jsonObject.put("appVersion", Utils.getVersionName(zxWebView?.context))
            jsonObject.put("id", wbProfile.deviceId)
            jsonObject.put("appId", wbProfile.appId)
            zxWebView = weakReference.get()
            jsonObject.put("packageName", Utils.getPackageName(zxWebView?.context))
            zxWebView = weakReference.get()
            jsonObject.put("package", Utils.getPackageName(zxWebView?.context))

            val sign = mDelegate?.sign ?: ""
            jsonObject.put("sign", sign)
            jsonObject.put("screenHeight", screenHeight)
            jsonObject.put("screenWidth", screenWidth)

            val cityName = mDelegate?.cityName ?: ""
            jsonObject.put("city", cityName)

            val cityTag = mDelegate?.cityTag ?: ""
            jsonObject.put("pinyin", cityTag)


            val lbsCityName = mDelegate?.lbsCityName ?: ""
            jsonObject.put("lbs_city", lbsCityName)


            val lbsCityPinyin = mDelegate?.lbsCityPinyin ?: ""
            jsonObject.put("lbs_pinyin", lbsCityPinyin)


            val lifeCycleSessionId = mDelegate?.lifeCycleSessionId ?: ""
            jsonObject.put("tjjSessionId", lifeCycleSessionId)


            val portrait = mDelegate?.absoluteFaceImageUrl ?: ""
            jsonObject.put("portrait", portrait)


            val nickName = mDelegate?.nickName ?: ""
            jsonObject.put("nickName", nickName)


            val _sessionId = mDelegate?.sessionId ?: ""
            jsonObject.put("sessionId", _sessionId)

            // Unlike sessionId above, the user id here comes from DataManager, not the delegate.
            jsonObject.put("userId", DataManager.getInstance().saveUserId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    /**
     * Height in pixels from the view's display metrics, or -1 when the view or any link in the
     * chain is null.
     */
    private val screenHeight: Int
        get() {
            val zxWebView = weakReference.get()
            return zxWebView?.context?.resources?.displayMetrics?.heightPixels ?: -1
        }

    private val screenWidth: Int
        get() {
            val zxWebView = weakReference.get()
            return zxWebView?.context?.resources?.displayMetrics?.widthPixels ?: -1
        }
}
