/*
 * Runs each start-up background task through BackgroundTaskService and checks its effect against
 * StubServer: the request it sent and what it stored in DataManager, Settings or the server's
 * tables. setUp drops the DataManager singleton, clears privacy consent, sets the device id,
 * starts the server, initialises QOPENService with no key and clears the request log. schedule
 * captures the start-service intent that scheduling produced and replays it into a real service
 * instance. The tasks finish asynchronously, so await and arrived poll while idling the main
 * looper, and tearDown destroys the service and drops DataManager again.
 */
package com.quavavo.o2o.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.gdt.CheckActiveTask;
import com.quavavo.o2o.init.AutoFeedbackTask;
import com.quavavo.o2o.init.CheckSaltTask;
import com.quavavo.o2o.init.LoadMobileCheckRegTask;
import com.quavavo.o2o.init.RefreshUserInfoTask;
import com.quavavo.o2o.init.ReportInstallInfoTask;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.selsavex.stub.Req;
import com.selsavex.stub.Store;
import com.selsavex.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** The background tasks, each scheduled as MainActivity / FragActivity schedule it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so that tearDown can destroy whichever service a test started.
     */
    private ServiceController<BackgroundTaskService> service;

    @Before
    public void setUp() {
        DataManager.instance = null; // it holds this test's application
        // a fresh install, whatever consent an earlier test left in Settings: the device id as the app sets it
        DataManager.saveAgreePrivacyPolicy(false);
        // Read after consent was cleared, so ServerConfig carries the id DataManager gives in that
        // state.
        ServerConfig.getInstance().setDeviceId(DataManager.readDeviceId());
        StubServer.start();
        QOPENService.init(app);
        // Clears any key an earlier test stored, so key fetching starts over.
        QOPENService.saveKey(null);
        // Cleared last, so that StubServer.last and received only see requests made by the test
        // itself.
        StubServer.clearLog();
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        DataManager.instance = null;
    }

    /** Schedules the task the app's way, then starts the service with the intent that was sent. */
    private void schedule(Class<? extends BackgroundTaskService.BTSRunnable> task) {
        // scheduleTask only records a startService call here; the intent is read back on the next
        // line and run by hand.
        BackgroundTaskService.scheduleTask(app, task, null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("com.selsavex.decoration.action_bts", intent.getAction());
        // Starts the command with flags 0 and startId 1.
        service = Robolectric.buildService(BackgroundTaskService.class, intent).create().startCommand(0, 1);
    }

    /** Idles the main looper until done, for at most 15 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The loop stops when done holds or after 15000 ms. The assertion afterwards fails only in
        // the timeout case. Idling runs posted callbacks, and the sleep gives background threads
        // time to work.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Returns the latest logged request for the path, waiting up to 15 s for one to appear; a
     * timeout fails the test.
     */
    private static Req arrived(String path) throws InterruptedException {
        await(() -> StubServer.last(path) != null);
        return StubServer.last(path);
    }

    @Test
    public void checkSaltFetchesTheKeyFirst() throws Exception {
        schedule(CheckSaltTask.class);
        arrived("sys/salt_rsa");
        // The request is awaited first, and then the key state, because the key can only be stored
        // after the reply arrives.
        await(() -> !QOPENService.needGetKey());
    }

    @Test
    public void mobileRegexComesFromTheServer() throws Exception {
        schedule(LoadMobileCheckRegTask.class);
        arrived("sys/mobile/regex");
        await(() -> "^1\\d{10}$".equals(DataManager.getInstance().getMobileRegex()));
        // The same regex must also be saved under mobile_regex in unsigned temp data, not only
        // held in memory.
        assertEquals("^1\\d{10}$", DataManager.getInstance().readTempUnsignedData("mobile_regex"));
    }

    @Test
    public void userInfoIsRefreshedForTheSession() throws Exception {
        Store.User u = Store.newUser("13900000001");
        u.nickName = "小王";
        HashMap<String, String> login = new HashMap<>();
        login.put("id", u.id);
        login.put("sessionid", Store.newSession(u));
        // The saved id and sessionid are the login the task refreshes.
        DataManager.getInstance().saveTempData(login);

        schedule(RefreshUserInfoTask.class);
        arrived("user/getUserInfo");
        // LOGIN_NAME matching the number given to newUser shows the profile came from this
        // session's user.
        await(() -> "13900000001".equals(Settings.read("LOGIN_NAME")));
        assertEquals("小王", Settings.read("NICK_NAME"));
    }

    @Test
    public void deviceInfoIsReported() throws Exception {
        schedule(AutoFeedbackTask.class);
        arrived("cs/feedback/device/info");
        await(() -> !Store.table("tasks.devices").isEmpty());
        // The first record in tasks.devices is taken as the one this task reported.
        JSONObject device = (JSONObject) Store.table("tasks.devices").values().iterator().next();
        assertEquals("com.selsavex.decoration", device.getString("package_name"));
    }

    @Test
    public void installInfoIsReportedOnceTheCityIsKnown() throws Exception {
        HashMap<String, String> city = new HashMap<>();
        city.put("city_pinyin", "shanghai");
        // Saving city_pinyin first makes the city known before the task runs.
        DataManager.getInstance().saveTempData(city);

        schedule(ReportInstallInfoTask.class);
        assertEquals("com.selsavex.decoration", arrived("app/setInstallInfo").json().getString("package"));
        // Waits for the flag the task sets once the report has gone through.
        await(() -> Settings.readBoolean("install_info_reported", false));
    }

    @Test
    public void failedCallIsLoggedToTheServer() throws Exception {
        // A signed call to a path the server does not know, with a no-op callback; the failure is
        // expected to start a service, which is then run as LogService.
        QPIManager.callSignService(null, "no/such/api", "{}", r -> { }, Object.class, false);
        // peek leaves the intent queued, so getNextStartedService on the next line still returns
        // it.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Robolectric.buildService(LogService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // PENDING_LOGS reaching "[]" means LogService has sent its queue and emptied it.
        await(() -> Settings.read("PENDING_LOGS").equals("[]"));
        JSONObject log = null;
        // Keeps the last stored log entry whose url contains the unknown path.
        for (Object kept : Store.table("tasks.logs").values()) {
            if (((JSONObject) kept).optString("url").contains("no/such/api")) log = (JSONObject) kept;
        }
        assertEquals("404", log.getString("result"));
    }

    @Test
    public void activationIsReportedOnce() throws Exception {
        schedule(CheckActiveTask.class);
        assertEquals("YOUR_GDT_APP_ID", arrived("package-service/affiliate").json().getString("app_id"));
        await(() -> "yes".equals(Settings.read("GDT_ACTIVE")));

        StubServer.clearLog();
        // The second run is called directly on this thread after the log is cleared. Zero requests
        // means the stored GDT_ACTIVE value stops a repeat report.
        new CheckActiveTask().run(app, null);
        assertEquals(0, StubServer.received().size());
    }
}
