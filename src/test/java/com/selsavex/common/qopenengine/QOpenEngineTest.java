/*
 * Exercises the QOPEN signing and encryption client through QPIManager against StubServer, which
 * registers two extra routes. test/echo returns the request JSON plus the caller's device id, and
 * test/guarded demands a captcha. setUp clears the stored key and the server's request log, so
 * each test starts needing a key and sees only its own requests. Results arrive through a callback
 * into an AtomicReference, and await turns the main looper until one is set.
 */
package com.selsavex.common.qopenengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.QPIManager;
import com.selsavex.stub.Qopen;
import com.selsavex.stub.Store;
import com.selsavex.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The QOPEN engine against the stand-in server, called the way the app calls it (QPIManager). */
@RunWith(RobolectricTestRunner.class)
public class QOpenEngineTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.register(s -> {
            // echo adds the deviceid from the auth info the server received, so the test can
            // compare it with the client's own device id.
            s.qopen("test/echo", c -> Qopen.ok(c.json().put("deviceid", c.authInfo.optString("deviceid"))));
            s.qopen("test/guarded", c -> {
                c.requireCaptcha();
                return Qopen.ok(null);
            });
        });
        QOPENService.init(RuntimeEnvironment.getApplication());
        // Saving a null key is meant to leave no key, so the first call of a test has to fetch
        // one, as the first test expects from the request log.
        QOPENService.saveKey(null);
        // The log is cleared after init so that index 0 of received() is the test's first request.
        StubServer.clearLog();
    }

    /**
     * Polls for up to 15 seconds, idling the main looper every 10 ms so that callbacks posted
     * there can run, and fails with "no result" if none arrives.
     */
    private static <T> QOpenResult<T> await(AtomicReference<QOpenResult<T>> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no result", ref.get());
        return ref.get();
    }

    private static QOpenResult<Object> sign(String path, String msg) throws InterruptedException {
        AtomicReference<QOpenResult<Object>> ref = new AtomicReference<>();
        // The result callback is ref::set, so await sees the result as soon as it is delivered.
        QPIManager.callSignService(null, path, msg, ref::set, Object.class, false);
        return await(ref);
    }

    private static QOpenResult<Object> encrypted(String path, String msg, Captcha captcha) throws InterruptedException {
        AtomicReference<QOpenResult<Object>> ref = new AtomicReference<>();
        QPIManager.callEncryptedService(null, path, msg, captcha, ref::set, Object.class, false);
        return await(ref);
    }

    @Test
    public void firstSignedCallFetchesTheKeyAndIsReplayed() throws Exception {
        // Using the current time as the message gives each call a different body.
        QOpenResult<Object> r = sign("sys/captcha", String.valueOf(System.currentTimeMillis()));

        assertEquals(0, r.responseCode);
        assertNotNull(r.captcha.id);
        // The log must show the key fetch sys/salt_rsa before sys/captcha, so the first signed
        // call waited for a key and was then sent.
        assertTrue(StubServer.received().get(0).path.endsWith("sys/salt_rsa"));
        assertTrue(StubServer.received().get(1).path.endsWith("sys/captcha"));
        assertTrue(!QOPENService.needGetKey());
    }

    @Test
    public void encryptedCallRoundTrips() throws Exception {
        QOpenResult<Object> r = encrypted("test/echo", "{\"mobile\":\"13800000000\",\"name\":\"张三\"}", null);

        assertEquals(0, r.responseCode);
        assertEquals("RSA", r.encryptMethod);
        JSONObject echoed = r.rawJsonObject.getJSONObject("msg_encrypted").getJSONObject("result");
        assertEquals("张三", echoed.getString("name"));
        assertEquals(QOPENService.getAuthInfo().deviceId, echoed.getString("deviceid"));
        // The mobile number must not appear in the request body text, so the message was sent
        // encrypted.
        assertTrue(!StubServer.last("test/echo").bodyText().contains("13800000000"));
    }

    @Test
    public void wrongSignatureAndExpiredKeyDropTheKey() throws Exception {
        sign("sys/captcha", "1");
        SignInfo stale = QOPENService.getSignInfo();
        // Changing the salt makes the next signature wrong: the server answers 601, and the client
        // must drop its key.
        stale.salt_key = "not-the-salt";
        QOPENService.saveKey(stale);

        assertEquals(601, sign("sys/captcha", "2").responseCode);
        assertTrue(QOPENService.needGetKey());

        sign("sys/captcha", "3");
        // expireKeys makes the server refuse the current key with 602. needGetKey is then true
        // again, and call 5 fetches a new key and returns 0.
        Qopen.expireKeys();
        assertEquals(602, sign("sys/captcha", "4").responseCode);
        assertTrue(QOPENService.needGetKey());
        assertEquals(0, sign("sys/captcha", "5").responseCode);
    }

    @Test
    public void captchaAnswerReachesTheCallerWithItsCaptcha() throws Exception {
        QOpenResult<Object> r = encrypted("test/guarded", "{}", null);

        // Without a captcha the guarded route answers 701 with a captcha whose data is longer than
        // 20 characters.
        assertEquals(701, r.responseCode);
        assertNotNull(r.captcha.id);
        assertTrue(r.captcha.data.length() > 20);

        QOpenResult<Object> wrong = encrypted("test/guarded", "{}", new Captcha(r.captcha.id, "wrong"));
        assertEquals(702, wrong.responseCode);
        // The server keeps the expected answer before the first colon. Answering with it under the
        // newest captcha id gives 0, after a wrong answer gave 702 and a new captcha.
        String text = Store.captchas.get(wrong.captcha.id).split(":")[0];
        assertEquals(0, encrypted("test/guarded", "{}", new Captcha(wrong.captcha.id, text)).responseCode);
    }
}
