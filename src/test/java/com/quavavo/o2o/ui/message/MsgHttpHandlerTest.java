/*
 * Calls MsgHttpHandler.reqMsgList against StubServer for pages 1, 2 and 3 and parses each answer's
 * result as a JSON array of PushMessage. page polls the main looper for up to 15 seconds until the
 * callback has stored an answer, and fails with "no answer" if none came. Page sizes of ten, three
 * and then none mean the stub holds thirteen messages, with id 1001 first.
 */
package com.quavavo.o2o.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.ui.message.entity.PushMessage;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The message box's pages from the stand-in, as MsgSysInfoActivity asks. */
@RunWith(RobolectricTestRunner.class)
public class MsgHttpHandlerTest {

    private static List<PushMessage> page(int n) throws InterruptedException {
        AtomicReference<QOpenResult<String>> ref = new AtomicReference<>();
        // ref::set records the answer, and the loop idles the main looper so callbacks posted
        // there can run.
        MsgHttpHandler.reqMsgList(n, 5, ref::set);
        long end = System.currentTimeMillis() + 15000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", ref.get());
        return JSON.parseArray(ref.get().result, PushMessage.class);
    }

    @Test
    public void pagesOfTenNewestFirstWithExpiry() throws Exception {
        StubServer.start();
        QOPENService.init(RuntimeEnvironment.getApplication());
        List<PushMessage> first = page(1);
        List<PushMessage> second = page(2);

        assertEquals(10, first.size());
        assertEquals(3, second.size());
        assertEquals("1001", first.get(0).getId());
        assertEquals("5", second.get(2).getMsg_show_type());
        // The third and fourth items of page 1 differ in expire_flag, which checks that the field
        // is parsed per item and not fixed for the page.
        assertEquals(1, first.get(2).getExpire_flag());
        assertEquals(0, first.get(3).getExpire_flag());
        assertEquals(0, page(3).size());
    }
}
