/*
 * Runs the app's start through StartApp helpers against StubServer, with real tab host shadows and
 * native graphics. The first start shows the guide, and later starts go straight to the tab shell.
 * Tests then drive the shell: switching tabs, opening links, asking before exit on back, and the
 * daily popup ad and update prompt, which both depend on background requests to StubServer.
 * Because those replies arrive on other threads, await alternates main looper idles with sleeps
 * until a condition holds. The once-a-day checks restart or reschedule, wait for the server's
 * reply, and only then assert that nothing new is shown.
 */
package com.quavavo.o2o.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.dialogfragment.AdPopupDialogFragment;
import com.quavavo.o2o.init.CheckUpdateTask;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.index.main.GalleryFragment;
import com.quavavo.o2o.index.main.MCLFragment;
import com.quavavo.o2o.index.main.MainFragment;
import com.quavavo.o2o.ui.me.MeFragment;
import com.selsavex.decoration.R;
import com.selsavex.decoration.StartApp;
import com.selsavex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The start (launcher, guide, tab shell) and what the shell shows: popup ad, exit, update prompt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
public class StartTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** The shell after a start that has seen the guide. */
    private static FragActivity shell() throws Exception {
        StartApp.fresh();
        Settings.save("old_version", "1.0.0");
        return (FragActivity) StartApp.launch();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idle plus a 20 ms sleep, roughly 10 seconds, after which the final
        // assert fails with "timed out".
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void firstStartGoesThroughTheGuideToHome() throws Exception {
        Activity guide = StartApp.launch();
        assertTrue(guide instanceof BootActivity);
        Activity home = StartApp.passGuide(guide);
        assertTrue(home instanceof FragActivity);
        assertEquals("1.0.0", Settings.read("old_version"));
        assertEquals("home", ((FragActivity) home).getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getTag());
    }

    @Test
    public void secondStartOpensEachTab() throws Exception {
        FragActivity shell = shell();
        TabWidget tabs = shell.findViewById(android.R.id.tabs);
        Class<?>[] expected = {MainFragment.class, MCLFragment.class, GalleryFragment.class, MeFragment.class};
        for (int i = 0; i < expected.length; i++) {
            // Each tab is clicked in turn and the main looper idled, so the fragment transaction
            // commits before the shown fragment is checked.
            tabs.getChildTabViewAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = shell.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
            assertEquals(expected[i], shown.getClass());
            assertTrue(shown.isVisible());
        }
    }

    @Test
    public void aLinkGivenToTheStartOpensItsScreen() throws Exception {
        Activity opened = StartApp.open(shell(), "http://m.sample.example/zt/1001");
        assertEquals("com.quavavo.o2o.ui.common.WebBrowserActivity", opened.getClass().getName());
        assertEquals("http://m.sample.example/zt/1001", opened.getIntent().getStringExtra("quavavo_webview_url"));
    }

    @Test
    public void aTabLinkFromTheShellSwitchesItsTab() throws Exception {
        FragActivity shell = shell();
        // A tab link opened from the shell returns the shell itself rather than a new activity,
        // and selects the MeFragment tab.
        assertSame(shell, StartApp.open(shell, "qjdecoration://main_app/userCenter"));
        assertEquals(MeFragment.class, shell.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getClass());
    }

    @Test
    public void backOnTheShellAsksBeforeExit() throws Exception {
        FragActivity shell = shell();
        // onKeyDown returns false and the activity keeps running until the dialog's positive
        // button is clicked.
        assertFalse(shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(shell.getString(R.string.log_out), ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
        assertFalse(shell.isFinishing());
        ask.findViewById(R.id.btn_pos).performClick();
        assertTrue(shell.isFinishing());
    }

    /** The stand-in's daily ad shows at the first start of the day and not again that day. */
    @Test
    public void theAdShowsOnceADay() throws Exception {
        FragActivity shell = shell();
        // Waiting for ad_date_time to become positive gives the ad request time to finish before
        // the ad fragment is looked up.
        await(() -> Settings.readLong("ad_date_time", 0) > 0);
        AdPopupDialogFragment ad = (AdPopupDialogFragment) shell.getSupportFragmentManager().findFragmentByTag("AdPopupDialogFragment");
        assertTrue(ad.getDialog().isShowing());
        ad.dismiss();
        // Counting the requests before the restart lets the wait below tell the new request apart
        // from the first one.
        int asked = count("/ad/popup");
        // Stopping and starting the last launched activity repeats the shell's start on the same
        // day.
        StartApp.last.stop().start();
        await(() -> count("/ad/popup") > asked && StubServer.last("/ad/popup").reply != null);
        // The sleep and the extra idle give the reply time to be handled on the main thread, so a
        // missing fragment means the ad was skipped rather than not yet shown.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shell.getSupportFragmentManager().findFragmentByTag("AdPopupDialogFragment"));
    }


    private static int count(String path) {
        int n = 0;
        for (com.selsavex.stub.Req r : StubServer.received()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The shell's start checks for a new version: the stand-in's 5.1.0 prompts, "update now" downloads it; once a day. */
    @Test
    public void updatePromptDownloadsTheNewVersion() throws Exception {
        // ShadowDialog keeps dialogs from earlier tests in the same list, so this count marks
        // where this test's dialogs begin.
        int shown = ShadowDialog.getShownDialogs().size();
        FragActivity shell = shell();
        StartApp.runServices();
        await(() -> updatePrompt(shown) != null);
        Dialog prompt = updatePrompt(shown);
        assertEquals("v5.1.0", ((TextView) prompt.findViewById(R.id.tv_version)).getText().toString());
        prompt.findViewById(R.id.bt_now_up).performClick();
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The newest request in the DownloadManager shadow sits at requestCount - 1.
        assertEquals("http://api.example/apk/quavavo-5.1.0.apk", shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getUri().toString());
        assertFalse(prompt.isShowing());
        int checked = count("/package-service/checkVersion"), prompted = ShadowDialog.getShownDialogs().size();
        // Scheduling CheckUpdateTask again repeats the check on the same day; after the new
        // request's reply, no prompt may appear among dialogs shown after prompted.
        BackgroundTaskService.scheduleTask(shell, CheckUpdateTask.class, null);
        StartApp.runServices();
        await(() -> count("/package-service/checkVersion") > checked && StubServer.last("/package-service/checkVersion").reply != null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(updatePrompt(prompted));
    }

    /** The update prompt among the dialogs shown after the first {@code after} (earlier tests' stay listed). */
    static Dialog updatePrompt(int after) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Only dialogs from index after onward are searched, and the first one holding a
        // tv_version view is returned.
        for (Dialog d : shown.subList(after, shown.size())) {
            if (d.findViewById(R.id.tv_version) != null) {
                return d;
            }
        }
        return null;
    }
}
