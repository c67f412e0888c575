/*
 * Covers the settings list in MyMoreActivity and the recommended-apps screen. The first test puts
 * a file in DataManager's image folder, clears the cache through list row 6 and waits for the file
 * to be gone, then opens the notice settings from row 3 and leaves through the back button. The
 * second test checks that each recommended app opens its link, one through the intent's data and
 * one through an extra.
 */
package com.quavavo.o2o.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.quavavo.o2o.common.DataManager;
import com.selsavex.decoration.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings list, clearing the cache, the recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class MyMoreActivityTest {

    @Test
    public void clearingTheCacheEmptiesTheImageFolder() throws Exception {
        SignedIn.user("13900000028");
        // Writes a 4096-byte file into the image folder, so the clear has something to delete and
        // the wait on the file can fail if nothing happens.
        File cached = new File(DataManager.getInstance().getmImageDir(), "cached.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        MyMoreActivity a = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
        ListView list = a.findViewById(R.id.xListView);
        // The list is expected to have 11 rows, and the indices used below (6 for clearing, 3 for
        // notices) depend on that order.
        assertEquals(11, list.getAdapter().getCount());
        int clean = 6;
        // Waits until row 6 reports state 1 before clicking it, so the click is not made while the
        // row is still being set up.
        SignedIn.await(() -> ((com.quavavo.o2o.model.ImgAndContent) list.getAdapter().getItem(clean)).state == 1);

        list.performItemClick(null, clean, clean);
        SignedIn.await(() -> !cached.exists());
        // Once the file is gone, the row's progress flag must also return to false.
        SignedIn.await(() -> !((com.quavavo.o2o.model.ImgAndContent) list.getAdapter().getItem(clean)).progress);

        list.performItemClick(null, 3, 3);
        assertEquals(SettingMsgNoticeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // leaving a settings list that was opened without the app's start goes to the start
        a.findViewById(R.id.title_back).performClick();
        // This start is read from the application's shadow, not the activity's, so the check sees
        // a start made through the application.
        assertEquals(com.quavavo.o2o.MainActivity.class.getName(),
                shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recommendedAppsOpenTheirLinks() {
        com.quavavo.o2o.ui.more.RecommendedActivity a =
                Robolectric.buildActivity(com.quavavo.o2o.ui.more.RecommendedActivity.class).setup().get();
        a.findViewById(R.id.app_1).performClick();
        // The first app is opened through the intent's data string.
        assertEquals("http://mobile.example/app/huoban", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.app_2).performClick();
        // The second app is opened by passing the URL as the "quavavo_webview_url" extra, and the
        // recommended screen stays open.
        assertEquals("http://mobile.example/app/qjtk", shadowOf(a).getNextStartedActivity().getStringExtra("quavavo_webview_url"));
        assertFalse(a.isFinishing());
    }
}
