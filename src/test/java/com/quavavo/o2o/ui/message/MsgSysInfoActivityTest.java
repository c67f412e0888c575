/*
 * Opens MsgSysInfoActivity against StubServer before each test and waits until its first page of
 * ten messages is in the list adapter. One test scrolls to the last loaded item and expects the
 * adapter to grow to thirteen, with the latest list request asking for page 2. The other clicks
 * the first row and expects a MsgClickHandlerService start and the message marked read, then runs
 * that service by hand and checks the web page it opens.
 */
package com.quavavo.o2o.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.service.MsgClickHandlerService;
import com.selsavex.decoration.R;
import com.selsavex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system messages' pages from the stand-in, and a click opening a link. */
@RunWith(RobolectricTestRunner.class)
public class MsgSysInfoActivityTest {
    private MsgSysInfoActivity screen;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        StubServer.start();
        QOPENService.init(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(MsgSysInfoActivity.class).setup().get();
        list = screen.findViewById(R.id.sys_info_recycler);
        waitFor(10);
    }

    /**
     * Polls for up to 15 seconds, then asserts the exact count, so loading too many items fails as
     * well as loading too few.
     */
    private void waitFor(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter().getItemCount() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }

    @Test
    public void scrollingLoadsTheNextPage() throws Exception {
        // Position 9 is the tenth and last item of the first page, which is what should trigger
        // the next request.
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(13);
        // The body is URL-encoded JSON, so "pageNum":2 appears as %22pageNum%22%3A2.
        assertTrue(StubServer.last("msgbox/list").bodyText().contains("%22pageNum%22%3A2"));
    }

    @Test
    public void clickOpensTheLinkAndMarksRead() {
        list.getChildAt(0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MsgClickHandlerService.class.getName(), started.getComponent().getClassName());
        assertTrue(MsgReadHelper.isRead(1, "1001"));

        // Robolectric only records the service start, so the test builds the service itself and
        // calls onStartCommand with the same intent, then polls for up to 5 seconds for the
        // activity it opens.
        Robolectric.buildService(MsgClickHandlerService.class, started).create().get().onStartCommand(started, 0, 1);
        Intent opened = null;
        long end = System.currentTimeMillis() + 5000;
        while (opened == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("https://m.decor-app.example/zx/page/msg1001", opened.getStringExtra("quavavo_webview_url"));
        assertEquals("msgBox", opened.getStringExtra("referer"));
    }
}
