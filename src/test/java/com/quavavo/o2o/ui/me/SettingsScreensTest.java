/*
 * Covers SettingMsgNoticeActivity, PrivacySettingActivity and WeiXinActivity under Robolectric,
 * using the shared Application for system services. The notice test flips the shadow notification
 * switch and checks that the status label follows it after a pause and resume. The privacy test
 * lays out the permission list by hand, grants location and delivers the settings result. It also
 * toggles the recommend switch and checks the saved value. The last test copies the header account
 * to the clipboard and checks the toast shown when the app is missing.
 */
package com.quavavo.o2o.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.ui.more.WeiXinActivity;
import com.quavavo.o2o.widget.switchbutton.SwitchButton;
import com.selsavex.decoration.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.widget.ListView;

/** The notice and privacy settings and the WeChat page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * One Application per test instance, used for system services, the notification switch and
     * permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void noticeSettingFollowsTheSystemSwitch() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off before the activity is built, so its first reading gives
        // the off label.
        shadowOf(nm).setNotificationsEnabled(false);
        ActivityController<SettingMsgNoticeActivity> c = Robolectric.buildActivity(SettingMsgNoticeActivity.class,
                SettingMsgNoticeActivity.Companion.newIntent(app)).setup();
        TextView status = c.get().findViewById(R.id.tv_notice_status);
        assertEquals("去开启", status.getText().toString());

        c.get().findViewById(R.id.cl_new_msg_notice).performClick();
        shadowOf(nm).setNotificationsEnabled(true);
        // pause then resume makes the screen read the switch again, as happens when the user comes
        // back from the system settings.
        c.pause().resume();
        assertEquals("已开启", status.getText().toString());
    }

    @Test
    public void privacySettingShowsThePermissionAndKeepsTheSwitch() {
        PrivacySettingActivity a = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Measure and layout are needed before the RecyclerView creates child rows; without them
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView tag = list.getChildAt(0).findViewById(R.id.row_tag);
        assertEquals("去设置", tag.getText().toString());
        list.getChildAt(0).performClick();
        // The row starts the app-details settings screen for a result, which is why the ForResult
        // queue is read.
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Grants location first, then delivers the result and idles the looper, so the row is
        // rebound with the new permission state before relayout.
        shadowOf(a).receiveResult(settings, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("已开启", ((TextView) list.getChildAt(0).findViewById(R.id.row_tag)).getText().toString());

        SwitchButton recommend = a.findViewById(R.id.check_box);
        boolean was = recommend.isChecked();
        recommend.performClick();
        // Saved as "1" after switching on from off, and "2" after switching off from on.
        assertEquals(was ? "2" : "1", DataManager.getRecommendSwitchStatus());
        a.findViewById(R.id.click_container).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void weChatHeaderCopiesTheAccountAndNeedsWeChat() {
        WeiXinActivity a = Robolectric.buildActivity(WeiXinActivity.class).setup().get();
        ListView list = a.findViewById(R.id.content);
        assertEquals(5, list.getAdapter().getCount());
        // Row 0 is built straight from the adapter, with no recycled view, and clicked outside the
        // ListView.
        list.getAdapter().getView(0, null, list).performClick();

        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SERVICE_ACCOUNT", cb.getText().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the toast posted by the positive button is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // With no such client installed under Robolectric, the screen only shows a toast and stays
        // open.
        assertEquals("您的设备没有安装微信客户端!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
