/*
 * Turns push payload JSON into either direct navigation or a system notification. processPushMsg
 * parses the payload. When is_transmission is 0 it opens the target at once through
 * parseNotification, or stores the URL on the application object until the home screen is open.
 * When it is 1 it launches a main-thread coroutine that picks a large icon (downloaded by
 * applyImageUrl on the IO dispatcher, or taken from resources), sends feedback through the push
 * SDK, and posts a notification whose tap broadcasts to NotificationReceiver.
 */
package com.selsavex.decoration.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTTransmitMessage
import com.selsavex.decoration.R
import com.selsavex.decoration.receiver.NotificationReceiver
import com.quavavo.o2o.JiaApplication
import com.quavavo.o2o.MainActivity
import com.quavavo.o2o.index.FragActivity
import com.quavavo.o2o.ui.common.WebBrowserActivity
import java.io.IOException
import java.net.URL
import java.util.Locale
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class PushUtils {companion object{

    /**
     * Compared against Build.BRAND after lowercasing, so entries must stay lowercase.
     */
    private val brands = arrayListOf<String>("xiaomi", "vivo", "oppo", "meizu")

    /**
     * The lock is the companion object and covers only the synchronous part; the notification
     * branch returns once launch is called, so its download and posting run outside the lock and
     * may overlap later messages.
     */
    @Synchronized
    fun processPushMsg(ctx: Context, data: String, msg: GTTransmitMessage) {
        // default title
        var title = "悦居装修"
        var content = "悦居装修"
        var targetUrl = ""
        var pushId = ""
        var isTransmission = 0
        var icon = 0
        var iconUrl = ""
        // optString returns an empty string for a missing key, so the default title and content
        // survive only when parsing throws, and then targetUrl stays empty and neither branch
        // below runs.
        try {
            val jsonObject = JSONObject(data)
            targetUrl = jsonObject.optString("target_page")
            Logger.getLogger("PushUtils").info("Using url: $targetUrl")
            val builder = Uri.parse(targetUrl).buildUpon()
            builder.appendQueryParameter("from", "push")
            targetUrl = if (targetUrl.isEmpty()) targetUrl else builder.build().toString()
            Logger.getLogger("PushUtils").info("Using url: $targetUrl")
            //是否是透传的通知
            isTransmission = jsonObject.optInt("is_transmission")
            title = jsonObject.optString("title")
            content = jsonObject.optString("context")
            pushId = jsonObject.optString("apppush")
            icon = jsonObject.optInt("android_icon")
            iconUrl = jsonObject.optString("icon")
            val custom_alert = jsonObject.optBoolean("is_costom_alert")
            Logger.getLogger("PushUtils")
                .info(
                    "info: $isTransmission" +
                            " instance${JiaApplication.getInstance()} isHomeOpened：${JiaApplication.getInstance().isHomeOpened()}"
                )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Any is_transmission other than 0 or 1, or an empty target, produces no navigation and no
        // notification.
        if (isTransmission == 0 && targetUrl.isNotEmpty()) {
            var intent: Intent? = null
            if (JiaApplication.getInstance() != null) {
                // If the home screen is not open yet, the URL is only cached on the application
                // object; nothing is started here.
                if (JiaApplication.getInstance().isHomeOpened()) {
                    parseNotification(ctx, targetUrl)
                } else {
                    // 先做缓存
                    JiaApplication.getInstance().setPushUrl(targetUrl)
                }
            } else {
                intent = Intent(ctx, MainActivity::class.java)
            }
            // 设置FLAG_ACTIVITY_NEW_TASK启动模式
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intent)
            }
        } else if (isTransmission == 1 && targetUrl.isNotEmpty()) {
            // Dispatchers.Main lets the notification be built on the main thread while
            // applyImageUrl switches to IO for the download.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
            scope.launch {
                // A remote icon is fetched only on a listed brand with android_icon equal to 1 and
                // a non-empty icon URL; otherwise the bundled push drawable is used.
                var bitmap = if (brands.contains(Build.BRAND.lowercase(Locale.getDefault())) && icon == 1 && iconUrl.isNotEmpty()) {
                    applyImageUrl(ctx.resources, iconUrl)
                } else {
                    BitmapFactory.decodeResource(ctx.resources, R.drawable.push)
                }

                val taskId: String = msg.getTaskId()
                val messageId: String = msg.getMessageId()

                // The result is only logged; a failed feedback call does not stop the
                // notification.
                val success: Boolean =
                    PushManager.getInstance().sendFeedbackMessage(ctx, taskId, messageId, 90013)
                Logger.getLogger("PushUtils").info("call sendFeedbackMessage = "
                        + (if(success) "success" else "failed"))

                val intent = Intent(ctx, NotificationReceiver::class.java)
                intent.putExtra("extra_url", targetUrl)
                intent.putExtra("push_id", pushId)
                intent.putExtra("task_id", taskId)
                intent.putExtra("msg_id", messageId)
                // Using the message id's hash as request code gives each message its own
                // PendingIntent, while FLAG_UPDATE_CURRENT refreshes the extras if the same id
                // arrives again.
                val pendingIntent = PendingIntent.getBroadcast(
                    ctx, messageId.hashCode(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val notificationManager = NotificationManagerCompat.from(ctx)
                // Channels exist only from Android O; recreating an existing channel id on each
                // message does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel = NotificationChannel(
                        "dalderix_channel",
                        "悦居推送",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET)
                    notificationChannel.enableVibration(true)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                val compactBuilder = NotificationCompat.Builder(
                    ctx,
                    "dalderix_channel"
                )
                compactBuilder.setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setColorized(true)
                        .setColor(ContextCompat.getColor(ctx, R.color.white))
                        .setSmallIcon(R.drawable.push_small)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pendingIntent)
                // Off the listed brands the bitmap chosen above is unused and the notification has
                // no large icon.
                if (brands.contains(Build.BRAND.lowercase(Locale.getDefault()))) {
                        compactBuilder.setLargeIcon(bitmap)
                }
                val notification: Notification = compactBuilder.build()
                // The current time truncated to Int is the notification id, so separate messages
                // normally post separate notifications instead of replacing each other.
                notificationManager.notify(System.currentTimeMillis().toInt(), notification)
                // Cancels this launched coroutine's own job once the notification is posted.
                cancel()
            }
        }
    }

    /**
     * Falls back to the bundled push drawable when the URL does not start with "http" (any case,
     * so https too) or the stream throws IOException.
     */
    suspend fun applyImageUrl(resources: Resources, url: String) :Bitmap = withContext(Dispatchers.IO){
        var bitmap = if(url.isNotEmpty() && url.startsWith("http", ignoreCase = true)) {
            try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                BitmapFactory.decodeResource(resources, R.drawable.push)
            }
        } else {
            BitmapFactory.decodeResource(resources, R.drawable.push)
        }
        return@withContext bitmap
    }

    /**
     * Asks the push SDK with the application context and logs the answer.
     */
    fun isPushTurnedOn() : Boolean {
        val isOn = PushManager.getInstance().isPushTurnedOn(JiaApplication.getAppContext())
        Log.d("PUtils", "isPushTurnedOn(): return $isOn")
        return isOn
    }

    fun parseNotification(context: Context, extra_url: String?) {
        val intent = Intent()
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val size = JiaApplication.getInstance().activitiesSize > 0
        Logger.getLogger("PushUtils").info(" size>0 : $size")
        // A positive activity count means the app is running: plain or empty targets go to
        // FragActivity, http targets to WebBrowserActivity.
        if (JiaApplication.getInstance().activitiesSize > 0) {
            if (TextUtils.isEmpty(extra_url) || !extra_url!!.startsWith("http")) {
                // 应用在打开状态
                intent.setClass(context, FragActivity::class.java)
            } else {
                // 如果是http协议，通过浏览器打开
                intent.setClass(context, WebBrowserActivity::class.java)
                intent.putExtra("quavavo_webview_url", extra_url)
            }
        }
        // 应用退出的情况 ，跳转到首页面。
        else {
            Logger.getLogger("PushUtils").info(" size>0 : $extra_url")
            intent.setClass(context, MainActivity::class.java)
            // setFlags replaces the earlier flags rather than adding to them, so
            // FLAG_ACTIVITY_NEW_TASK must be repeated here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            intent.putExtra("target_scene", extra_url)
        }
        context.startActivity(intent)
    }
}}
