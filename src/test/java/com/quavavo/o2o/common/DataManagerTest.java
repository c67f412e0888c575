/*
 * Checks that temp data saved through DataManager after login consent is stored altered in the
 * "config" shared preferences, and reads back as written through a new DataManager once the
 * application's onCreate has run again.
 */
package com.quavavo.o2o.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.provider.Settings.Secure;

import com.quavavo.o2o.JiaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void encryptedValuesWrittenAfterLoginConsentSurviveARestart() {
        Application app = RuntimeEnvironment.getApplication();
        // Fixes ANDROID_ID before any DataManager exists, so the first and the restarted instance
        // run with the same device value.
        Secure.putString(app.getContentResolver(), Secure.ANDROID_ID, "9774d56d682e549c");
        DataManager.instance = null; // a fresh process for this test's application

        // consent comes with the login (UserManager.onLoginPrivacyAccept)
        DataManager.saveAgreePrivacyPolicy(true);
        JiaApplication.getInstance().onPrivacyAcceptedAfterLogin();
        HashMap<String, String> temp = new HashMap<>();
        temp.put("mobile", "13800000000");
        DataManager.getInstance().saveTempData(temp);
        String stored = app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("mobile", "");
        // The raw preference value differs from the number, so the value is not stored as written.
        assertNotEquals("13800000000", stored);

        // restart: the Application starts again and a new DataManager reads the file
        DataManager.instance = null;
        app.onCreate();
        assertEquals("13800000000", DataManager.getInstance().readTempData("mobile"));
        // A key that was never written reads as an empty string rather than null.
        assertEquals("", DataManager.getInstance().readTempData("never_written"));
    }
}
