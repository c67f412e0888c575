/*
 * Handles a push-notification broadcast by reading the target URL and the task and message ids
 * from the intent extras. It then reports feedback to the push SDK with action code 90011 and logs
 * the result. Finally, it hands the URL either to in-process routing or to a fresh launch of the
 * app.
 */
package com.selsavex.decoration.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.igexin.sdk.PushManager
import com.selsavex.decoration.util.PushUtils
import com.quavavo.o2o.util.AppUtil

import java.util.logging.Logger

class NotificationReceiver : BroadcastReceiver() {
    companion object {}

    override fun onReceive(context: Context, intent: Intent) {
        val extra = intent.extras
        // Absent extras become empty strings, so the feedback call and routing still run with ""
        // values.
        val targetUrl = extra?.getString("extra_url") ?: ""
        extra?.getString("push_id")
        val taskId = extra?.getString("task_id") ?: ""
        val msgId = extra?.getString("msg_id") ?: ""
        val result = PushManager.getInstance().sendFeedbackMessage(context, taskId, msgId,
                90011)

        val logger = Logger.getLogger("NotificationReceiver")
        logger.info("call sendFeedbackMessage = " + if (result) "success" else "failed")

        logger.info("targetUrl：$targetUrl isALive：${AppUtil.isAppAlive(context)}")

        logger.info("launchIntent：${context.packageManager?.getLaunchIntentForPackage(context.packageName)}")
        // A running app handles the URL in process. Otherwise the app is relaunched with the URL
        // carried as "target_scene", which the tab screen opens.
        if (AppUtil.isAppAlive(context)) {
            PushUtils.parseNotification(context,targetUrl)
        } else {
            val launchIntent = context.packageManager?.getLaunchIntentForPackage(context.packageName)
            // NEW_TASK is needed because the activity is started from a receiver context rather
            // than an activity.
            launchIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            launchIntent?.putExtra("target_scene", targetUrl)
            context.startActivity(launchIntent)
        }
    }
}
