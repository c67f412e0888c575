/*
 * Runs the carrier one-key login through its SDK test hooks. After LoginHelper.setSimNumber and a
 * requestPreLogin from HeadActivity, the carrier's AuthActivity is built from the intent that call
 * started. Tapping login with the privacy box unticked must leave the user logged out. Once the
 * box is ticked, the tap must end in getUserInfoSuccess, with DataManager logged in under that
 * number and the page finishing. DataManager.instance is cleared on both sides of the test.
 */
package com.quavavo.o2o.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.selsavex.stub.StubServer;

import cc.quicklogin.sdk.LoginHelper;
import cn.com.chinatelecom.account.sdk.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The Telecom one-key login: the carrier's page, consent, then the stand-in's authLogin. */
@RunWith(RobolectricTestRunner.class)
public class TelecomsLoginConfigUtilsTest {

    @Test
    public void theCarrierPageLogsInTheSimNumberOnceConsentIsTicked() throws Exception {
        StubServer.start();
        DataManager.instance = null;
        LoginHelper.setSimNumber("18900006666");
        Activity activity = Robolectric.buildActivity(HeadActivity.class).setup().get();
        AtomicInteger success = new AtomicInteger();
        // Only success is counted; a failure callback does nothing, so it shows up as the poll
        // timing out and the isLogin assertion failing.
        TelecomsLoginConfigUtils.requestPreLogin(activity, new TelecomsLoginConfigUtils.CTListener() {
            public void requestPreLoginFail(String result) { }
            public void getUserInfoSuccess() { success.incrementAndGet(); }
            public void getUserInfoFail() { }
            public void ctAuthFail(int code) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        AuthActivity page = Robolectric.buildActivity(AuthActivity.class, started).setup().get();

        page.findViewById(R.id.ct_account_login_btn).performClick();
        // Idling first, so any work the unticked tap posted has run before the test checks that no
        // login happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DataManager.getInstance().isLogin());

        ((CheckBox) page.findViewById(R.id.ct_auth_privacy_checkbox)).setChecked(true);
        page.findViewById(R.id.ct_account_login_btn).performClick();
        for (long end = System.currentTimeMillis() + 15000; success.get() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(DataManager.getInstance().isLogin());
        assertEquals("18900006666", DataManager.readPhone());
        assertTrue(page.isFinishing());
        // Clearing the singleton again keeps this login out of later tests in the same run.
        DataManager.instance = null;
    }
}
