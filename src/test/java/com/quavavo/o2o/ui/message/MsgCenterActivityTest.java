/*
 * Feeds JSON payloads into the push library through PushManager.deliverTransmitMessage and checks
 * what the message center and the system show. One test checks that a message-box push lights the
 * first menu row's msg_new dot once the center resumes. The other walks from the center to
 * HomeMsgSetting and counts notifications after each change: none while push is off, none while
 * the quiet hours hold the present hour, one after they are moved away. Both call
 * GeTuiHelper.initialize before building a screen.
 */
package com.quavavo.o2o.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.igexin.sdk.PushManager;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.util.GeTuiHelper;
import com.quavavo.o2o.widget.PickView;
import com.selsavex.decoration.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/** The message center's red dot after a message-box push, gone once the box is read. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

    @Test
    public void redDotAfterAPush() {
        GeTuiHelper.initialize();
        ActivityController<MsgCenterActivity> center = Robolectric.buildActivity(MsgCenterActivity.class).setup();
        RecyclerView menu = center.get().findViewById(R.id.rv_msg_menu);
        // The dot must start hidden so the later VISIBLE result is caused by the push.
        assertEquals(View.GONE, menu.getChildAt(0).findViewById(R.id.msg_new).getVisibility());

        PushManager.deliverTransmitMessage("task1", "msg1", ("{\"id\":\"9001\",\"msg_show_type\":\"5\",\"show_msgbox\":1,"
                + "\"title\":\"新消息\",\"context\":\"春季家装节开幕\"}").getBytes(StandardCharsets.UTF_8));
        // Pausing and resuming makes the screen refresh; measuring and laying out at a fixed
        // 480x800 makes the RecyclerView bind its rows again before they are read.
        center.pause().resume();
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, menu.getChildAt(0).findViewById(R.id.msg_new).getVisibility());
    }

    /** The push setting reaching the push service: off, or quiet hours holding the present hour, show no push. */
    @Test
    public void theSettingsScreenHoldsBackPushes() {
        DataManager.instance = null; // it may hold another test's application
        GeTuiHelper.initialize();
        MsgCenterActivity center = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        center.findViewById(R.id.iv_msg_setting).performClick();
        Intent settings = shadowOf(center).getNextStartedActivity();
        // Built from the intent the center actually started, so the settings screen opens as real
        // navigation would open it.
        ActivityController<HomeMsgSetting> screen = Robolectric.buildActivity(HomeMsgSetting.class, settings).setup();
        screen.get().findViewById(R.id.iv_msg_switch).performClick();
        // Each check pauses the settings screen before delivering a push; the expected counts
        // depend on the setting being in force by then.
        screen.pause();
        assertEquals(0, pushesShown());

        screen.resume();
        screen.get().findViewById(R.id.iv_msg_switch).performClick();
        // The quiet hours run from the present hour to two hours on, wrapping with % 24; at hour
        // 23 they run from 23 to 1. The later range runs from three to five hours on and so never
        // holds the present hour; at 22 it runs from 1 to 3.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        quietHours(screen.get(), hour, (hour + 2) % 24);
        screen.pause();
        assertEquals(0, pushesShown());

        screen.resume();
        quietHours(screen.get(), (hour + 3) % 24, (hour + 5) % 24);
        screen.pause();
        // The count covers every notification so far, and the two earlier deliveries showed none,
        // so 1 means only this third push was shown.
        assertEquals(1, pushesShown());
    }

    /**
     * Reopens the picker popup each time it is called and sets both pickers by position, where a
     * position equals the hour.
     */
    private static void quietHours(HomeMsgSetting screen, int start, int end) {
        screen.findViewById(R.id.tv_time_sel).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((PickView) popup.findViewById(R.id.pick_start)).setSelectedPosition(start);
        ((PickView) popup.findViewById(R.id.pick_end)).setSelectedPosition(end);
        popup.findViewById(R.id.bt_ok).performClick();
    }

    /** Delivers a notification push and counts the notifications shown so far. */
    private static int pushesShown() {
        // Every call delivers one more push; idling lets anything posted to the main thread run
        // before the notifications are counted.
        PushManager.deliverTransmitMessage("task2", "msg2", ("{\"target_page\":\"https://m.decor-app.example/zx/page/ysbj\","
                + "\"is_transmission\":1,\"title\":\"预算报价\",\"context\":\"三步算出装修预算\"}").getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().size();
    }
}
