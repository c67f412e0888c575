/*
 * Starts the app config task against StubServer and waits on a latch for its completion callback.
 * It then polls until the dynamic menus and online params built from the fetched config are
 * visible for a sample page. The checks cover the request for /config.json, the filtering of menus
 * and items, the no-pull page rule and the appconfig.json file in the app's files directory.
 */
package com.quavavo.o2o.common.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.quavavo.o2o.model.DynamicMenuGroup;
import com.quavavo.o2o.ui.common.DynamicMenuProvider;
import com.selsavex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app config, started as MainActivity's init starts it, from the stand-in's config. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    @Test
    public void configFeedsMenusAndOnlineParams() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch ready = new CountDownLatch(1);

        RemoteConfigManager.startAppConfigTask(app, ready::countDown);

        // The latch is released only by the callback given to startAppConfigTask; the 15 second
        // limit keeps a task that never finishes from hanging the run.
        assertTrue(ready.await(15, TimeUnit.SECONDS));
        assertNotNull(StubServer.last("/config.json"));
        Uri page = Uri.parse("http://portal.example/zx/sheji/12");
        // Menus and params can appear after the callback, so the loop polls every 20 ms for up to
        // 5 seconds; if they never appear, the asserts below fail rather than the loop.
        long end = System.currentTimeMillis() + 5000;
        while ((DynamicMenuProvider.getMenu(page) == null || !OnlineParams.isNoPullPage(page))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        DynamicMenuGroup group = DynamicMenuProvider.getMenu(page);
        // the menu and the item made for a later version are left out
        assertEquals(1, group.menus.size());
        assertEquals("分享", group.menus.get(0).items.get(0).title);
        assertEquals(1, group.menus.get(0).items.size());
        assertTrue(OnlineParams.isNoPullPage(page));
        // The no-pull rule matches the design page path but not the site root.
        assertFalse(OnlineParams.isNoPullPage(Uri.parse("http://portal.example/zx/")));
        assertTrue(new File(app.getFilesDir(), "appconfig.json").exists());
    }
}
