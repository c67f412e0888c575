package com.dalderix.view.webview

internal class WXPayResult {
}
