/*
 * Drives the login screens under Robolectric against StubServer and its Store: the SMS-code and
 * password tabs of the mini login sheet, the phone-only sheet that posts an encrypted number on
 * RxBus, the carrier one-key pages and a unicom protocol page. The one-key flows take their SIM
 * number from LoginHelper.setSimNumber, whose prefix picks the carrier. Replies arrive
 * asynchronously, so most checks use await, which drains the main looper and polls a condition
 * every 20 ms for up to 15 s. Server-side effects are read back from StubServer's request log and
 * the Store's codes and users.
 */
package com.selsavex.zixun.ui.login.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.init.CheckSaltTask;
import com.quavavo.o2o.onkeylogin.RxBus;
import com.quavavo.o2o.onkeylogin.api.RetrofitClient;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.quavavo.o2o.onkeylogin.dialog.MiniLoginProtocolDFragment;
import com.quavavo.o2o.onkeylogin.dialog.NCaptchaDialog;
import com.quavavo.o2o.onkeylogin.mini.LoginCheatEvent;
import com.quavavo.o2o.ui.imgs.tuku.model.IImgCollectionModel;
import com.quavavo.o2o.ui.imgs.tuku.model.impl.CollectModle;
import com.quavavo.o2o.ui.imgs.tuku.model.impl.ImgMTCollectionModel;
import com.quavavo.o2o.util.AppUtil;
import com.selsavex.zixun.api.RESTFulApiService;
import com.selsavex.decoration.R;
import com.selsavex.decoration.StartApp;
import com.selsavex.decoration.auth.CUCCOneKeyLoginActivity;
import com.selsavex.stub.StubServer;
import com.selsavex.stub.Store;

import cc.quicklogin.sdk.LoginHelper;
import cn.com.chinatelecom.account.sdk.AuthActivity;
import com.unicom.xiaowo.account.shield.ui.AgreeMentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The mini login sheets and the one-key logins, opened as the app opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MiniLoginTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        // No SIM by default, so every one-key login fails unless a test sets a number itself.
        LoginHelper.setSimNumber(null);
        // Dropping the singleton makes DataManager.getInstance() build a fresh one, so a login
        // from an earlier test cannot leak in; tearDown clears it again.
        DataManager.instance = null;
        // Every sheet and page below is opened from this HeadActivity.
        activity = Robolectric.buildActivity(HeadActivity.class).setup().get();
        Toaster.init(CrashApplication.getInstance(), activity);
    }

    @After
    public void tearDown() {
        DataManager.instance = null;
    }

    @Test
    public void smsCodeLogsInOnlyWithTheCodeSent() throws Exception {
        // a first start, with no consent yet, and the engine's key that it fetches
        StartApp.fresh();
        // onCreate is called again by hand so that the app's start-up runs after StartApp.fresh(),
        // with the two init steps following it in that order.
        activity.getApplication().onCreate();
        QOPENService.init(activity);
        new CheckSaltTask().run(activity, null);
        String phone = "13800001111";
        View page = page(openSheet("me_login", "mini_login"), 0);
        text(page, R.id.et_phone, phone);
        page.findViewById(R.id.tv_send_captcha).performClick();
        // The code exists only once the server has stored it for this phone, so the test reads it
        // from the Store instead of guessing.
        await(() -> Store.codes.containsKey(phone));
        String code = Store.codes.get(phone);
        ((CheckBox) page.findViewById(R.id.cb_check)).setChecked(true);

        // Picks a code that is certainly wrong: a sent "000000" gives "111111", and any other code
        // gives "000000".
        text(page, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
        // Clearing the log means last() can only see the request from this attempt.
        StubServer.clearLog();
        page.findViewById(R.id.tv_login).performClick();
        // Waiting for the button to be enabled again, and not just for the request, ensures the
        // app has handled the rejection before login is checked.
        await(() -> StubServer.last("/api/user/login") != null && page.findViewById(R.id.tv_login).isEnabled());
        assertFalse(DataManager.getInstance().isLogin());

        text(page, R.id.et_captcha, code);
        page.findViewById(R.id.tv_login).performClick();
        await(() -> DataManager.getInstance().isLogin());
        assertEquals(phone, DataManager.readPhone());
        // The session the app saved must be the one its REST client sends, and the server must map
        // that session to the same user as the phone.
        assertEquals(DataManager.readSessionId(), ServerConfig.getInstance().getSessionId());
        assertEquals(Store.byMobile(phone).id, Store.bySession(DataManager.readSessionId()).id);

        // the gallery list right after the sign-in, whose consent changed the device id
        IImgCollectionModel gallery = new ImgMTCollectionModel();
        gallery.setICollectModle(new CollectModle());
        gallery.requestData();
        // Passes only once the list request succeeds with at least one item, using the device id
        // the consent just changed.
        await(() -> gallery.getDataSize() > 0);
    }

    @Test
    public void aCaptchaIsAskedAfterRepeatedSends() {
        String phone = "13800002222";
        Fragment tab = tab(openSheet("me_login", "mini_login"), 0);
        View page = tab.getView();
        text(page, R.id.et_phone, phone);
        // Runs four sends, 0 through 3; each waits for its reply to be logged, and the last reply
        // must carry status_code 701.
        for (int i = 0; i <= 3; i++) {
            StubServer.clearLog();
            page.findViewById(R.id.tv_send_captcha).performClick();
            await(() -> StubServer.last("sendMobileCodeByChannel") != null && StubServer.last("sendMobileCodeByChannel").reply != null);
            idle();
        }
        assertTrue(StubServer.last("sendMobileCodeByChannel").reply.contains("\"status_code\":701"));
        // the reply is logged before the app has it: wait for the dialog
        await(() -> tab.getChildFragmentManager().findFragmentByTag("captcha") instanceof NCaptchaDialog);
    }

    @Test
    public void passwordLoginWaitsForConsentAndTheRightPassword() {
        // The user exists only in the Store, so the password login can succeed only through the
        // server.
        Store.User user = Store.newUser("13800003333");
        user.password = "secret1";
        View page = page(openSheet("me_login", "mini_login"), 1);
        text(page, R.id.et_account, user.mobile);
        text(page, R.id.et_password, "wrong");
        StubServer.clearLog();
        page.findViewById(R.id.tv_login).performClick();
        idle();
        // With the consent box unchecked, tapping login sends no request and opens the consent
        // dialog instead.
        assertNull(StubServer.last("/api/user/login-account"));
        MiniLoginProtocolDFragment consent = (MiniLoginProtocolDFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MiniLoginProtocolDFragment");
        // Agreeing both ticks the tab's box and carries on with the login, so the wrong password
        // is sent now without a second tap.
        consent.getView().findViewById(R.id.tv_agree_and_login).performClick();
        assertTrue(((CheckBox) page.findViewById(R.id.cb_check)).isChecked());
        await(() -> StubServer.last("/api/user/login-account") != null && page.findViewById(R.id.tv_login).isEnabled());
        assertFalse(DataManager.getInstance().isLogin());

        text(page, R.id.et_password, "secret1");
        page.findViewById(R.id.tv_login).performClick();
        await(() -> DataManager.getInstance().isLogin());
        // The signed-in id must be the one the Store gave this user.
        assertEquals(user.id, DataManager.getInstance().getUserId());
    }

    @Test
    public void phoneOnlySheetSendsTheEncryptedNumberToThePage() {
        // Subscribed before the sheet opens so no event is missed; the AtomicReference lets the
        // lambda hand the event back.
        AtomicReference<LoginCheatEvent> event = new AtomicReference<>();
        RxBus.getInstance().toFlowable().subscribe(o -> {
            if (o instanceof LoginCheatEvent) event.set((LoginCheatEvent) o);
        });
        View sheet = openSheet("event_reservation_mini_login_h5", "mini_login_phone").getView();
        text(sheet, R.id.et_phone, "13800004444");
        sheet.findViewById(R.id.tv_login).performClick();
        idle();
        // Without consent no event is posted at all.
        assertNull(event.get());
        ((CheckBox) sheet.findViewById(R.id.cb_check)).setChecked(true);
        sheet.findViewById(R.id.tv_login).performClick();
        idle();
        // Only the length is checked, since the encrypted text is not fixed from run to run.
        assertTrue(event.get().getMobileEncryptStr().length() > 20);
    }

    @Test
    public void unicomOneKeyPageLogsInTheSimNumber() {
        // Prefix "186" is in LoginHelper's Unicom list, so the carrier is "CU", and the Unicom
        // one-key page is expected.
        LoginHelper.setSimNumber("18600005555");
        JiaApplication.getInstance().oneKeyLoginHelper.firstGetPhoneInfo((androidx.appcompat.app.AppCompatActivity) activity, false);
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CUCCOneKeyLoginActivity.class.getName(), started.getComponent().getClassName());
        CUCCOneKeyLoginActivity page = Robolectric.buildActivity(CUCCOneKeyLoginActivity.class, started).setup().get();
        page.findViewById(R.id.btn_login).performClick();
        idle();
        // The first tap, without the privacy box checked, must leave the page open.
        assertFalse(page.isFinishing());
        ((CheckBox) page.findViewById(R.id.privacy_checkbox)).setChecked(true);
        page.findViewById(R.id.btn_login).performClick();
        await(() -> DataManager.getInstance().isLogin());
        assertEquals("18600005555", DataManager.readPhone());
    }

    @Test
    public void unicomProtocolPageStepsBackThroughItsPagesBeforeClosing() {
        Intent intent = new Intent(activity, AgreeMentActivity.class)
                .putExtra("web_intent", "https://agreement.example/a.html").putExtra("web_title_name", "《协议》");
        AgreeMentActivity page = Robolectric.buildActivity(AgreeMentActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.gt_one_login_web_unicom);
        // Two history entries, so the first back press steps back inside the web view and only the
        // second closes the page.
        shadowOf(web).pushEntryToHistory("https://agreement.example/a.html");
        shadowOf(web).pushEntryToHistory("https://agreement.example/b.html"); // a link followed on the page
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void telecomFlowLogsInTheSimNumber() {
        // Prefix "189" is in the Telecom list, so the carrier is "CT" and the Telecom auth page
        // opens.
        LoginHelper.setSimNumber("18900006666");
        JiaApplication.getInstance().oneKeyLoginHelper.telecomLogin(activity);
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        AuthActivity page = Robolectric.buildActivity(AuthActivity.class, started).setup().get();
        ((CheckBox) page.findViewById(com.quavavo.o2o.R.id.ct_auth_privacy_checkbox)).setChecked(true);
        page.findViewById(com.quavavo.o2o.R.id.ct_account_login_btn).performClick();
        await(() -> DataManager.getInstance().isLogin());
        assertEquals("18900006666", DataManager.readPhone());
        // The login is recorded under the source "me_login".
        assertEquals("me_login", DataManager.readLoginSource());

        // a REST call as the user who just signed in: binding the number it holds
        Store.codes.put("18900006666", "123456");
        // The code is put into the Store by hand so the merge call can pass; the number is
        // encrypted the way the app sends it, and blockingFirst waits for the reply.
        HashMap<String, Object> bind = new HashMap<>();
        bind.put("mobile", AppUtil.encryptMobile("18900006666"));
        bind.put("code", "123456");
        assertEquals(0, RetrofitClient.defaultInstance().create(RESTFulApiService.class).applyMerge(bind).blockingFirst().getMergeStatus());
    }

    private Fragment openSheet(String source, String tag) {
        JiaApplication.getInstance().oneKeyLoginHelper.miniLogin(activity, source, true);
        idle();
        // The tag depends on the source: "me_login" opens "mini_login" and the reservation source
        // opens "mini_login_phone".
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(sheet);
        return sheet;
    }

    private static View page(Fragment sheet, int position) {
        return tab(sheet, position).getView();
    }

    /** The sheet's tab: 0 SMS code, 1 password. */
    private static Fragment tab(Fragment sheet, int position) {
        androidx.viewpager.widget.ViewPager pager = sheet.getView().findViewById(R.id.view_pager);
        // Selecting the page first and draining makes sure its fragment has a view before the
        // search below.
        pager.setCurrentItem(position);
        idle();
        for (Fragment f : sheet.getChildFragmentManager().getFragments()) {
            // Position 0 wants the MiniLoginByPhoneFragment, and any other position takes the
            // first other child fragment that has a view.
            if (f.getView() != null && (position == 0) == (f instanceof MiniLoginByPhoneFragment)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static void text(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) {
        // The deadline is 15000 ms after the first call.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round drains the main looper before the check, so posted callbacks have run;
            // the condition is tested before the deadline, so it gets one last try before the
            // timeout.
            idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
