// Stand-in for GeTui push (com.igexin.sdk.PushManager): no registry serves it and there is no push
// server. The app registers its services here; a run or test hands the app a client id and
// transparent messages with deliverClientId / deliverTransmitMessage, which call the registered
// GTIntentService subclass the way the SDK would.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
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

    /** Pushes are on once the app has initialised the SDK. */
    public boolean isPushTurnedOn(Context context) {
        return this.context != null;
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

    /** Hands the app's GTIntentService a transparent message with the given payload. */
    public static void deliverTransmitMessage(String taskId, String messageId, byte[] payload) {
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
