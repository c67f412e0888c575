/*
 * Callback contract: implementers receive each WXPayResult through onWXPayResult.
 */
package com.dalderix.view.webview

interface WXPayResultHandler {
    fun onWXPayResult(rel: WXPayResult)
}
