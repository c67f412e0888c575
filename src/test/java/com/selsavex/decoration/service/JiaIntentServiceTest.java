/*
 * Delivers a transmitted message through the GeTui SDK's PushManager and follows it to the screen
 * it opens. The client id delivered first must reach ServerConfig. The JSON payload must become a
 * notification with the payload's title. Sending the notification's tap intent must start
 * MainActivity with the target page in its extras. The feedback string is checked for two codes
 * tied to the task and message ids.
 */
package com.selsavex.decoration.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.quavavo.o2o.util.GeTuiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A GeTui push shown as a notification, and its tap opening the page. */
@RunWith(RobolectricTestRunner.class)
public class JiaIntentServiceTest {

    @Test
    public void pushShownAndTapOpensThePageOnAColdStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GeTuiHelper.initialize();
        PushManager.deliverClientId("cid-1");
        assertEquals("cid-1", ServerConfig.getInstance().getClientId());

        // The payload is passed as the UTF-8 bytes of the JSON, so the Chinese title survives
        // decoding and can be compared as text.
        PushManager.deliverTransmitMessage("task7", "msg7", ("{\"target_page\":\"https://m.decor-app.example/zx/page/ysbj\","
                + "\"is_transmission\":1,\"title\":\"预算报价\",\"context\":\"三步算出装修预算\",\"apppush\":\"p7\"}")
                .getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("预算报价", shown.extras.getString(Notification.EXTRA_TITLE));

        PendingIntent tap = shown.contentIntent;
        // The tap intent must carry FLAG_IMMUTABLE, which recent Android versions require of a
        // PendingIntent that states no mutability.
        assertTrue((shadowOf(tap).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        tap.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The opened target is expected to be the payload's target_page with from=push appended.
        assertEquals("https://m.decor-app.example/zx/page/ysbj?from=push", opened.getStringExtra("target_scene"));
        // Feedback entries take the form task:message:code, one for each reported step.
        assertTrue(PushManager.getInstance().getFeedback().contains("task7:msg7:90013"));
        assertTrue(PushManager.getInstance().getFeedback().contains("task7:msg7:90011"));
    }
}
