package com.dalderix.view.webview

internal interface WXPayResultHandler {

}
