/*
 * Connects the app to the GeTui push SDK and turns incoming push payloads into system
 * notifications. initialize registers the app's push and intent services with PushManager, and the
 * client id is cached in Settings under "pushClientId" so later reads skip the SDK. handlerPushMsg
 * parses each JSON payload into a PushMessage, drops it if unusable, and passes displayable ones
 * to showMsg, which posts a notification whose tap starts MsgClickHandlerService. It then sends a
 * local broadcast so listeners inside the app can react.
 */
package com.quavavo.o2o.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.service.MsgClickHandlerService;
import com.quavavo.o2o.ui.message.MsgReadHelper;
import com.quavavo.o2o.ui.message.entity.PushMessage;
import com.selsavex.decoration.service.JiaIntentService;
import com.selsavex.decoration.service.JiaPushService;

public class GeTuiHelper {
    private static String TAG = "GeTuiHelper";

    /**
     * 开启推送服务
     */
    public static void initialize() {
        // The push service is initialized first and the intent service, which receives the SDK's
        // callbacks, is registered right after on the same application context.
        PushManager.getInstance().initialize(JiaApplication.getAppContext(), JiaPushService.class);
        PushManager.getInstance().registerPushIntentService(JiaApplication.getAppContext(), JiaIntentService.class);
        Log.d(TAG, "initialize()");
    }

    /**
     * 保存注册到个推的clientId，保存在本地
     *
     * @param clientId 为空时从个推获取
     */
    public static void saveClientId(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            // An empty argument makes this method ask the SDK directly, so callers may pass null
            // to store whatever id the SDK currently holds.
            clientId = PushManager.getInstance().getClientid(JiaApplication.getAppContext());
        }
        Settings.save("pushClientId", clientId);
        Log.d(TAG, "saveClientId(): clientId = [" + clientId + "]");
    }

    /**
     * 获取保存在本地的个推clientId
     *
     * @return clientId
     */
    public static String getClientId() {
        String clientId = Settings.read("pushClientId");
        if (TextUtils.isEmpty(clientId)) {
            // On a cache miss the id is fetched and stored; if the SDK also returns empty,
            // saveClientId queries it a second time before saving.
            clientId = PushManager.getInstance().getClientid(JiaApplication.getAppContext());
            saveClientId(clientId);
        }
        Log.d(TAG, "getClientId(): clientId = [" + clientId + "]");
        return clientId;
    }

    /**
     * 判断用户是否关闭推送
     *
     * @return true: 用户开启推送，false: 用户关闭推送
     */
    public static boolean isPushTurnedOn() {
        boolean isTurnedOn = PushManager.getInstance().isPushTurnedOn(JiaApplication.getAppContext());
        Log.d(TAG, "isPushTurnedOn(): return " + isTurnedOn);
        return isTurnedOn;
    }

    /**
     * 处理推送的消息
     *
     * @param msg 个推推送的消息串
     */
    public static void handlerPushMsg(Context context, String msg) {
        PushMessage pushMessage = null;
        try {
            // Any parse error, including malformed JSON, is caught here and leaves pushMessage
            // null, so the message is dropped below.
            pushMessage = JSON.parseObject(msg, PushMessage.class);
        } catch (Throwable e) {
            // 解析失败则忽略该消息
        }
        if (pushMessage == null || TextUtils.isEmpty(pushMessage.getId())) {
            return;
        }

        //消息静默
        if (pushMessage.getShow_msgbox() != 1) {
            silentMsg(context, pushMessage);
            return;
        }
        showMsg(context, pushMessage);
        // This broadcast is sent after showMsg for every displayable message, including types that
        // post no notification.
        Intent intent = new Intent();
        intent.setAction("com.selsavex.decorationNEW.MSG");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 担负消息展示的职责
     *
     * @param pushMessage 推送消息
     */
    private static void showMsg(Context context, PushMessage pushMessage) {
        // Only types "0" and "5" post a notification; "5" also updates MsgReadHelper's new-message
        // state, and any other type shows nothing.
        switch (pushMessage.getMsg_show_type()) {
            case "0":
                showNotification(context, pushMessage);
                break;
            case "5":
                showNotification(context, pushMessage);
                MsgReadHelper.setNewMsg(1, 1);
                break;
        }
    }

    /**
     * 根据pushMessage展示一个通知
     *
     * @param pushMessage 推送消息
     */
    private static void showNotification(Context context, PushMessage pushMessage) {
        if (pushMessage == null || TextUtils.isEmpty(pushMessage.getId()) || TextUtils.isEmpty(pushMessage.getContext())) {
            return;
        }
        Intent intent = new Intent(context, MsgClickHandlerService.class);
        // The message travels inside the intent as a Parcelable, so PushMessage must implement
        // Parcelable or this cast fails.
        intent.putExtra("pushMsg", (Parcelable) pushMessage);
        intent.putExtra("TAG", TAG);
        // Using the nanosecond clock as the request code gives each notification its own
        // PendingIntent rather than sharing one across messages.
        PendingIntent pendingIntent = PendingIntent.getService(context, (int) System.nanoTime(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later require a channel before posting; creating one that already exists
        // leaves it unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("dalderix_channel", "悦居推送", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "dalderix_channel");
        // A missing title falls back to the app name, while the body text is required by the check
        // above.
        builder.setContentTitle(TextUtils.isEmpty(pushMessage.getTitle()) ? context.getString(R.string.app_name) : pushMessage.getTitle());
        builder.setContentText(pushMessage.getContext());
        builder.setContentIntent(pendingIntent);
        builder.setTicker(pushMessage.getContext());
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_round));
        builder.setSmallIcon(R.drawable.push_small);
        // The id must parse as a decimal integer; two messages with the same id, e.g. "42", share
        // notification id 42, so the later replaces the earlier.
        notificationManager.notify(Integer.valueOf(pushMessage.getId()), builder.build());
    }

    /**
     * 静默消息，不做处理
     */
    private static void silentMsg(Context context, PushMessage pushMessage) {
    }
}
