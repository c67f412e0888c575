/*
 * Carries a push message's open instructions through an Intent and acts on them later.
 * createPushOpenAppBundle writes three extras, and handler reads back the same keys to decide what
 * to open.
 */
package com.quavavo.o2o.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.ui.message.entity.PushMessage;

public class MsgJustHelper {
    public static void createPushOpenAppBundle(PushMessage msg, Intent bundle) {
        final String openType = msg.getOpen_type();
        final String openNaviteType = msg.getOpen_navite_type();
        final String jumpuri = msg.getJumpuri();
        bundle.putExtra("openType", openType);
        bundle.putExtra("openNaviteType", openNaviteType);
        bundle.putExtra("jumpUri", jumpuri);
    }

    public static boolean handler(Context context, Intent bundle) {
        if (bundle != null && context != null) {
            final String jumpuri = bundle.getStringExtra("jumpUri");
            final String openType = bundle.getStringExtra("openType");
            final String openNaviteType = bundle.getStringExtra("openNaviteType");
            Bundle bundle1 = new Bundle();
            bundle1.putString("referer", "msgBox");
            // The jump URI is tried first, tagged with referer "msgBox"; openType is consulted
            // only when HandleUtil does not handle it.
            if (HandleUtil.handUri(context, jumpuri, bundle1)) {
                return true;
            }
            if (!TextUtils.isEmpty(openType)) {
                // Both "0" and "1" open the same home URI. Any other type, an empty type, or a
                // null context or intent returns false, so the caller can handle the message
                // itself.
                switch (openType) {
                    case "0":
                        HandleUtil.handUri(context, "qjdecoration://main_app/home");
                        return true;
                    case "1":
                        HandleUtil.handUri(context, "qjdecoration://main_app/home");
                        return true;
                }
            }
        }
        return false;
    }
}
