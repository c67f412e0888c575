/*
 * Lets page JavaScript read the delegate's last tracking values: page, event, object, index, title
 * and referer info. Each getter returns an empty string when a value or the delegate is missing.
 */
package com.dalderix.view.webview.bridge

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.dalderix.view.ZXWebView
import com.quavavo.o2o.webview.WebViewDelegate
import java.lang.ref.WeakReference

@Keep
class TJJApi(zxWebView: ZXWebView) {
    private val weakReference = WeakReference(zxWebView)
    /**
     * Resolved once on first use and cached; if the view is already gone at that point, null is
     * kept and every getter returns an empty string.
     */
    private val wbHolder: WebViewDelegate? by lazy { weakReference.get()?.mDelegate }

    @JavascriptInterface
    fun getPageID(): String {
        return wbHolder?.lastPageId ?: ""
    }

    @JavascriptInterface
    fun getEventID(): String {
        return wbHolder?.lastEventId ?: ""
    }

    @JavascriptInterface
    fun getObjectID(): String {
        return wbHolder?.lastObjectId ?: ""
    }

    @JavascriptInterface
    fun getObjectSch(): String {
        return wbHolder?.lastObjectSch ?: ""
    }

    @JavascriptInterface
    fun getObjectIndex(): String {
        return wbHolder?.lastObjectIndex ?: ""
    }

    @JavascriptInterface
    fun getEventTitle(): String {
        return wbHolder?.lastEventTitle ?: ""
    }

    @JavascriptInterface
    fun getReferer(): String {
        // getReferer returns the delegate's lastActionInfo, not a field named referer.
        return wbHolder?.lastActionInfo ?: ""
    }


}
