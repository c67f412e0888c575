package com.selsavex.decoration.service

import android.content.Context
import android.util.Log

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.selsavex.decoration.util.PushUtils
import com.quavavo.o2o.common.DataManager
import com.quavavo.o2o.onkeylogin.api.ServerConfig
import com.quavavo.o2o.util.GeTuiHelper

import java.util.HashMap

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
class JiaIntentService : GTIntentService() {
    companion object {
        private const val TAG = "JiaIntentService"
    }

    /**
     * Arrival and click callbacks only log. Nothing is routed from here.
     */
    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
        Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + msg.appid +
                "\ntaskid = " + msg.taskId +
                "\nmessageid = " + msg.messageId +
                "\npkg = " + msg.pkgName +
                "\ncid = " + msg.clientId +
                "\ntitle = " + msg.title +
                "\ncontent = " + msg.content)
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {
        Log.d(TAG, "onReceiveServicePid -> $pid")
    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + msg.appid +
                "\ntaskid = " + msg.taskId +
                "\nmessageid = " + msg.messageId +
                "\npkg = " + msg.pkgName +
                "\ncid = " + msg.clientId +
                "\ntitle = " + msg.title +
                "\ncontent = " + msg.content)
    }

    override fun onReceiveCommandResult(context: Context, msg: GTCmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> $msg")
    }

    /**
     * The client id is kept in DataManager temp data under the key "gt_clientId" and sent with
     * the requests (ServerConfig's client-id).
     */
    override fun onReceiveClientId(context: Context, clientId: String) {
        Log.e(TAG, "onReceiveClientId -> clientId = " + clientId)
        val map = HashMap<String, String>()
        map["gt_clientId"] = clientId
        DataManager.getInstance().saveTempData(map)
        ServerConfig.getInstance().setClientId(clientId)
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        Log.d(TAG, "onReceiveOnlineState -> ${if (online) "online" else "offline"}")
    }

    /**
     * Transparent messages. A null payload is logged and dropped. Otherwise the bytes are decoded
     * as UTF-8 and passed, with the original message, to PushUtils, and to GeTuiHelper, which
     * takes the message-box pushes (those with an id).
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val payload = msg.payload
        if (payload == null) {
            Log.e(TAG, "receiver payload = null")
        } else {
            val data = String(payload)
            Log.d(TAG, "receiver payload = $data")
            PushUtils.processPushMsg(context,data,msg)
            GeTuiHelper.handlerPushMsg(context, data)
        }
    }


}
