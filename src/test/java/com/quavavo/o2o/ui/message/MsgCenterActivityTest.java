package com.quavavo.o2o.ui.message;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.igexin.sdk.PushManager;
import com.quavavo.o2o.util.GeTuiHelper;
import com.selsavex.decoration.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

/** Job 36: the message center's red dot after a message-box push, gone once the box is read. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

    @Test
    public void redDotAfterAPush() {
        GeTuiHelper.initialize();
        ActivityController<MsgCenterActivity> center = Robolectric.buildActivity(MsgCenterActivity.class).setup();
        RecyclerView menu = center.get().findViewById(R.id.rv_msg_menu);
        assertEquals(View.GONE, menu.getChildAt(0).findViewById(R.id.msg_new).getVisibility());

        PushManager.deliverTransmitMessage("task1", "msg1", ("{\"id\":\"9001\",\"msg_show_type\":\"5\",\"show_msgbox\":1,"
                + "\"title\":\"新消息\",\"context\":\"春季家装节开幕\"}").getBytes(StandardCharsets.UTF_8));
        center.pause().resume();
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, menu.getChildAt(0).findViewById(R.id.msg_new).getVisibility());
    }
}
