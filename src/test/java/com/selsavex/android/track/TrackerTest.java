/*
 * Checks how Tracker's beacons reach the stub server. setUp resets DataManager's shared instance,
 * starts StubServer and initialises Tracker with this test's application. Each test then reads
 * what the server recorded through TasksArea.beacons. A user action is expected without any timed
 * wait, while page beacons are expected only after the main looper is moved past ten seconds.
 * Store's pop and restore are checked directly, without the network.
 */
package com.selsavex.android.track;

import static org.junit.Assert.assertEquals;
import static com.quavavo.o2o.service.BackgroundTaskServiceTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.onkeylogin.mini.LoginQuickVoiceDialogFragment;
import com.selsavex.stub.StubServer;
import com.selsavex.stub.TasksArea;
import com.selsavex.tjj.LogRecord;
import com.selsavex.tjj.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Tracker's TJJ beacons as the app sends them, kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @Before
    public void setUp() {
        DataManager.instance = null; // it holds this test's application
        StubServer.start();
        Tracker.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the first recorded beacon of the given action (for example k.gif) whose key holds
     * value, or null when none matches. Calling value.equals keeps value on the left, so a beacon
     * lacking the key simply fails to match.
     */
    private static Map<String, String> beacon(String action, String key, String value) {
        for (Map<String, String> b : TasksArea.beacons(action)) {
            if (value.equals(b.get(key))) return b;
        }
        return null;
    }

    @Test
    public void userActionGoesOutAtOnce() throws Exception {
        // MainActivity.trackDefaultCityInfo on the first run
        Tracker.trackUserAction("default_city_info");

        // await hands back no map, so the beacon is looked up again after the wait to read its
        // fields.
        await(() -> beacon("k.gif", "k_tjjj", "default_city_info") != null);
        Map<String, String> b = beacon("k.gif", "k_tjjj", "default_city_info");
        assertEquals("other", b.get("city_tag"));
        // The test expects getTjjInfo to carry the tracked action's id as its event id after the
        // call.
        assertEquals("default_city_info", Tracker.getTjjInfo().getEventId());
    }

    @Test
    public void pageBeaconsGoInTheTimedBatch() throws Exception {
        // Showing and then dismissing the dialog, with the main looper idled after each step,
        // takes the fragment through its visible lifecycle so that its page beacons are produced.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginQuickVoiceDialogFragment dialog = LoginQuickVoiceDialogFragment.Companion.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "voice");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The lh value that the b.gif and c.gif beacons for this page are matched on.
        String page = "app://com.selsavex.decoration/LoginQuickVoiceDialogFragment?sch=null";

        // After 300 ms of real time no b.gif beacon for the page may exist yet: page beacons are
        // held back, not sent at once.
        Thread.sleep(300);
        assertEquals(null, beacon("b.gif", "lh", page));
        // Moving the looper clock on by 11 seconds passes the batch timer, after which both the
        // b.gif and the c.gif beacon for the page must arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(() -> beacon("b.gif", "lh", page) != null && beacon("c.gif", "lh", page) != null);
    }

    @Test
    public void storeGivesBackWhatABatchDidNotDeliver() {
        Store store = new Store(RuntimeEnvironment.getApplication());
        store.put("1", "b.gif", "id=x&a=1");
        store.put("2", "c.gif", "id=x&a=2");
        // pop hands back both records and empties the store, so the size drops from 2 to 0.
        List<LogRecord> popped = store.pop();
        assertEquals(2, popped.size());
        assertEquals(0, store.size());

        store.restore(popped);
        // Restoring the popped list and then its first record again still leaves 2 records, so a
        // record restored twice is kept once.
        store.restore(Collections.singletonList(popped.get(0)));
        assertEquals(2, store.size());
    }
}
