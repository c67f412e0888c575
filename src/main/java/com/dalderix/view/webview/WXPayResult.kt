/*
 * Carries one integer error code, passed to WXPayResultHandler implementations.
 */
package com.dalderix.view.webview

class WXPayResult(val errorCode: Int) {
}
