/*
 * Carries one image load's decode settings and its result callback. The loader reports through
 * onSuccess or onFailed. If onUI is set and a callback is present, a Result tagged with ID is
 * posted to the handler. Otherwise the request is removed from IL and the callback runs on the
 * calling thread. A canceled request is only removed from IL and never reports.
 */
package com.selsavex.common.il

import android.graphics.Bitmap
import android.os.Handler
import android.widget.ImageView

class ILRequest(val url: String,
                val dcd: IL.DiskCache,
                private val handler: Handler) : Comparable<ILRequest> {
    var maxWidth: Int = 0
    var maxHeight: Int = 0
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
    var decodeConfig: Bitmap.Config = Bitmap.Config.RGB_565
    var filters: Array<out ILFilter>? = null
    /**
     * ID serves as both the handler message code and the key passed to IL.remove.
     */
    val ID = IDG.andDecrement
    var isCanceled = false
    private var callback: ((success: Boolean, from: From, cost: Long, bitmap: Bitmap?, msg: String?) -> Unit)? = null
    private var onUI = true
    /**
     * Computed lazily, so maxWidth, maxHeight, scaleType and filters are fixed at the first read.
     * For a 100 by 50 bound the key begins #W100#H50#S, followed by the scale type ordinal, the
     * URL and one #tag per filter.
     */
    val cacheKey by lazy {
        val buf = StringBuilder()
        buf.append("#W").append(maxWidth)
                .append("#H").append(maxHeight)
                .append("#S").append(scaleType.ordinal)
                .append(url)
        filters?.forEach {
            buf.append("#").append(it.tag)
        }
        buf.toString()
    }
    val localPath by lazy {
        dcd.localPath(url)
    }
    private var priority = 0
    val request by lazy {
        ImageReq(url)
    }

    fun setCallback(callback: ((success: Boolean, from: From, cost: Long, bitmap: Bitmap?, msg: String?) -> Unit)?) {
        this.callback = callback
    }

    fun setOnUI(onUI: Boolean) {
        this.onUI = onUI
    }

    fun onSuccess(bitmap: Bitmap?, from: From, cost: Long) {
        if (isCanceled) {
            IL.remove(ID)
            return
        }
        // Copying to a local makes the null check and the later use see the same value.
        val callback = this.callback
        if (onUI && callback != null) {
            handler.sendMessage(handler.obtainMessage(ID, Result(callback, ID, true, bitmap, from, cost, "success")))
        } else {
            IL.remove(ID)
            // Cleared before the call, so a repeated onSuccess on this path delivers nothing.
            this.callback = null
            callback?.invoke(true, from, cost, bitmap, "success")
        }
    }

    fun onFailed(msg: String?, cost: Long) {
        if (isCanceled) {
            IL.remove(ID)
            return
        }
        val callback = this.callback
        if (onUI && callback != null) {
            handler.sendMessage(handler.obtainMessage(ID, Result(callback, ID, false, null, From.OTHER, cost, msg)))
        } else {
            IL.remove(ID)
            this.callback?.invoke(false, From.OTHER, cost, null, msg)
        }
    }

    fun setTimeOut(timeOut: Int) {
        request.timeoutMs = timeOut
    }

    override fun compareTo(other: ILRequest): Int {
        return priority - other.priority
    }

    class Result(val callback: ((success: Boolean, from: From, cost: Long, bitmap: Bitmap?, msg: String?) -> Unit)?,
                 val id: Int,
                 val success: Boolean,
                 val bitmap: Bitmap?,
                 val from: From,
                 val cost: Long,
                 val msg: String?)
}
