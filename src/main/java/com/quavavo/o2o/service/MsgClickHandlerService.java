/*
 * Handles a tap on a push notification on the IntentService worker thread. It records read state
 * for show type "5" and builds an open-app intent from the message. That intent goes to
 * MsgJustHelper when activities exist, falls back to FragActivity if not handled, and launches
 * MainActivity when none are running.
 */
package com.quavavo.o2o.service;

import android.app.IntentService;
import android.content.Intent;

import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.ui.message.MsgJustHelper;
import com.quavavo.o2o.ui.message.MsgReadHelper;
import com.quavavo.o2o.ui.message.entity.PushMessage;

public class MsgClickHandlerService extends IntentService {

    public MsgClickHandlerService() {
        super("MsgClickHandlerService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        PushMessage push = intent.getParcelableExtra("pushMsg");
        // A missing message extra means there is nothing to record or open.
        if (push == null) {
            return;
        }

        //首先记录该推送信息的 点击已读
        switch (push.getMsg_show_type()) {
            case "5":
                // Only show type "5" is stored as read, with state 1.
                MsgReadHelper.saveIdAndState(1, push.getId());
                break;
            default:
                break;
        }

        Intent it = new Intent();
        MsgJustHelper.createPushOpenAppBundle(push, it);
        // A service context has no task of its own, so NEW_TASK is needed to start an activity
        // from here.
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
        it.setFlags(flag);
        if (JiaApplication.getInstance().getActivitiesSize() > 0) {
            // A true result means the helper already handled the intent, so nothing is started
            // here.
            boolean b = MsgJustHelper.handler(getBaseContext(), it);
            if (!b) {
                it.setClass(getBaseContext(), FragActivity.class);
            } else {
                return;
            }
        } else {
            // With no live activity the app starts from MainActivity, still carrying the push
            // bundle.
            it.setClass(getBaseContext(), MainActivity.class);
        }
        startActivity(it);
    }

}
