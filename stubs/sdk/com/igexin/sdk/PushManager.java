// Stand-in for GeTui push (com.igexin.sdk.PushManager): no registry serves it and there is no push
// server. The app registers its services here; a run or test hands the app a client id and
// transparent messages with deliverClientId / deliverTransmitMessage, which call the registered
// GTIntentService subclass the way the SDK would, unless push is turned off or the device's hour
// lies in the silent range (both kept in preferences of its own, as the SDK keeps them).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentService;
    private String clientId;
    private final List<String> feedback = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        this.context = context.getApplicationContext();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.context = context.getApplicationContext();
        this.intentService = service;
    }

    /** The client id handed out so far, or null before deliverClientId. */
    public String getClientid(Context context) {
        return clientId;
    }

    /** Pushes are on once the app has initialised the SDK, unless turned off. */
    public boolean isPushTurnedOn(Context context) {
        return this.context != null && prefs(context).getBoolean("on", true);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).apply();
    }

    /** No message reaches the app for duration hours from beginHour each day; 0 lifts the range. */
    public boolean setSilentTime(Context context, int beginHour, int duration) {
        if (beginHour < 0 || beginHour > 23 || duration < 0 || duration > 23) {
            return false;
        }
        prefs(context).edit().putInt("silent_begin", beginHour).putInt("silent_duration", duration).apply();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("getui_push", Context.MODE_PRIVATE);
    }

    private boolean silentNow() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return (hour - prefs(context).getInt("silent_begin", 0) + 24) % 24 < prefs(context).getInt("silent_duration", 0);
    }

    /** Records the receipt (actionId 90011 clicked, 90013 shown); true when it names a message. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        feedback.add(taskId + ":" + messageId + ":" + actionId);
        Log.d("PushManager", "feedback " + taskId + " " + messageId + " " + actionId);
        return true;
    }

    /** The receipts sent so far, as "taskId:messageId:actionId". */
    public List<String> getFeedback() {
        return feedback;
    }

    /** Registers the device under clientId and tells the app's GTIntentService. */
    public static void deliverClientId(String clientId) {
        INSTANCE.clientId = clientId;
        GTIntentService service = INSTANCE.newService();
        service.onReceiveServicePid(INSTANCE.context, Process.myPid());
        service.onReceiveClientId(INSTANCE.context, clientId);
        service.onReceiveOnlineState(INSTANCE.context, true);
    }

    /** Hands the app's GTIntentService a transparent message with the given payload, if push is on and not silent. */
    public static void deliverTransmitMessage(String taskId, String messageId, byte[] payload) {
        if (!INSTANCE.isPushTurnedOn(INSTANCE.context) || INSTANCE.silentNow()) {
            return;
        }
        GTIntentService service = INSTANCE.newService();
        service.onReceiveMessageData(INSTANCE.context, new GTTransmitMessage(taskId, messageId, payload));
    }

    private GTIntentService newService() {
        if (intentService == null) {
            throw new IllegalStateException("no GTIntentService registered");
        }
        try {
            GTIntentService service = intentService.getDeclaredConstructor().newInstance();
            service.attach(context);
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
