/*
 * Exercises the push settings screen on its own. The switch writes push.notification into
 * DataManager's temp data and disables the quiet-hours row while push is off. The picker popup
 * stores the chosen hours as "start-end" under noReceive and rewrites the row's text.
 * DataManager.instance is cleared first so the singleton is built on this test's application.
 */
package com.quavavo.o2o.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.widget.PickView;
import com.selsavex.decoration.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push on/off and the quiet hours, kept in DataManager's temp data. */
@RunWith(RobolectricTestRunner.class)
public class HomeMsgSettingTest {

    @Test
    public void switchOffAndPickQuietHours() {
        DataManager.instance = null; // it may hold another test's application
        HomeMsgSetting screen = Robolectric.buildActivity(HomeMsgSetting.class).setup().get();
        TextView time = screen.findViewById(R.id.tv_time_sel);
        // This label is the default before any hours are picked.
        assertEquals("每日22:00~次日7:00  ", time.getText().toString());

        screen.findViewById(R.id.iv_msg_switch).performClick();
        assertEquals("0", DataManager.getInstance().readTempData("push.notification"));
        assertFalse(DataManager.getInstance().canPushMessage());
        assertFalse(time.isEnabled());
        // A second tap turns push back on, and the row must be enabled again for the picker steps
        // that follow.
        screen.findViewById(R.id.iv_msg_switch).performClick();
        assertTrue(time.isEnabled());

        time.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((PickView) popup.findViewById(R.id.pick_start)).setSelectedPosition(8);
        ((PickView) popup.findViewById(R.id.pick_end)).setSelectedPosition(18);
        popup.findViewById(R.id.bt_ok).performClick();

        // Positions 8 and 18 are stored as "8-18", so a picker position is the hour itself.
        assertEquals("8-18", DataManager.getInstance().readTempData("noReceive"));
        assertEquals("每日8:00~每日18:00  ", time.getText().toString());
    }
}
