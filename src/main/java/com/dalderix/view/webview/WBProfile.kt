package com.dalderix.view.webview

import android.os.Build

object WBProfile {

    fun setZXTTCompact(enable: Boolean) {

    }

    /**
     * 参数	含义　
     * idfa	IOS设备广告标识符　
     * platform	系统版本 Android/28
     * model	设备型号
     * deviceImei　设备唯一ID标识
     * deviceOaid  设备OAID标识
     * deviceId  设备自定义ID标识
     * channelId 渠道号
     * appVersion	设备应用版本号
     * package	APP包名
     * screenWidth　屏幕宽度
     * screenHeight　屏幕高度
     * appId：小程序用，公众号ID。业主公众号为 OWNER_ACCOUNT_APP_ID ，业务公众号为 BUSINESS_ACCOUNT_APP_ID
     */
    val model: String
    val platform: String
    var channelName = "develop"
    var imei = ""
    var oaid = ""
    var deviceId = ""
    var appId = ""
    var appCode = ""

    init {
        model = Build.MODEL
        platform = "Android/" + Build.VERSION.SDK_INT

    }
}
