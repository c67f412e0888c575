/*
 * Drives the app's sign-in screens end to end under Robolectric against StubServer. The codes,
 * users and sessions the server keeps in Store are read to fill in forms and check results. Each
 * test uses a random 11-digit mobile starting with 139. setUp resets DataManager, initialises
 * Toaster and Plugins and clears the engine key. Background work is waited for by await, which
 * turns the main looper until a condition holds. Third-party sign-in answers are built as the
 * intent WeChat would send to WXEntryActivity.
 */
package com.selsavex.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.quavavo.o2o.plugin.Plugins;
import com.quavavo.o2o.ui.me.NBindPhoneActivity;
import com.quavavo.o2o.ui.me.UserInfoActivity;
import com.selsavex.decoration.R;
import com.selsavex.decoration.wxapi.WXEntryActivity;
import com.selsavex.plugin.auth.AuthActivity;
import com.selsavex.stub.Store;
import com.selsavex.stub.StubServer;
import com.selsavex.plugin.share.JiaShareResponse;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Classic sign-in, register / forgotten password / bind mobile, third-party sign-in
 * and the WeChat callback, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * 10000000 plus nextInt(89999999), which is 0 to 89999998, gives 10000000 to 99999998: always
     * eight digits, so the mobile always has 11.
     */
    private final String mobile = "139" + (10000000 + new Random().nextInt(89999999));

    @Before
    public void setUp() {
        StubServer.start();
        DataManager.instance = null;
        Toaster.init(CrashApplication.getInstance(), RuntimeEnvironment.getApplication());
        // agreed at the first start: the device id (and so the engine's key) stays the same
        DataManager.saveAgreePrivacyPolicy(true);
        Plugins.init(RuntimeEnvironment.getApplication());
        QOPENService.saveKey(null);
    }

    @After
    public void tearDown() {
        // Cleared after each test too, so the singleton carries neither this test's application
        // nor its login into the next.
        DataManager.instance = null;
    }

    /**
     * Polls for up to 15 seconds, idling the main looper every 20 ms, and asserts the condition at
     * the end so that a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether a view under v shows text (Toaster's toasts are views on the top activity). */
    private static boolean shows(View v, String text) {
        // contentEquals compares against any CharSequence, because getText may return a Spanned
        // rather than a String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** RegisterActivity in the given flow: the password the stand-in kept, then the new password. */
    private Activity passwordFlow(String action, String newPassword) throws Exception {
        // The intent action selects RegisterActivity's flow: the tests pass the register action,
        // "2" or "3".
        Intent intent = new Intent(action).setClass(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("mobile", mobile);
        Activity page = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        page.findViewById(R.id.register_getpwbtn).performClick();
        // The server keeps a password-flow code under pwd:<mobile>, so its presence shows that the
        // request arrived.
        await(() -> Store.codes.containsKey("pwd:" + mobile));
        type(page, R.id.register_text, Store.codes.get("pwd:" + mobile));
        ((CheckBox) page.findViewById(R.id.cb_check)).setChecked(true);
        // With the agreement box ticked, the first submit checks the code and reveals
        // layout_new_pwd, and the second submit sends the new password and closes the page.
        page.findViewById(R.id.submit_btn).performClick();
        await(() -> page.findViewById(R.id.layout_new_pwd).getVisibility() == View.VISIBLE);
        type(page, R.id.et_new_pwd, newPassword);
        page.findViewById(R.id.submit_btn).performClick();
        await(page::isFinishing);
        return page;
    }

    /**
     * Opens SignInActivity with the mobile extra, types the password and taps sign in. It returns
     * without waiting, so each caller decides what to wait for.
     */
    private Activity signIn(String password) {
        Activity page = Robolectric.buildActivity(SignInActivity.class,
                new Intent().putExtra("mobile", mobile)).setup().get();
        type(page, R.id.login_password, password);
        page.findViewById(R.id.sign_in).performClick();
        return page;
    }

    @Test
    public void registerSignInWithTheNewPasswordAWrongOneIsRefusedAndResetIt() throws Exception {
        passwordFlow("com.selsavex.decoration.action.register", "first123");
        assertNotNull(Store.byMobile(mobile));
        // Clearing the session after registering lets the wrong-password check assert that nobody
        // is logged in.
        DataManager.getInstance().clearSessionId();

        Activity wrong = signIn("first124");
        // The error toast is found as a text view under the page's decor view. The page must stay
        // open and the user signed out.
        await(() -> shows(wrong.getWindow().getDecorView(), "账号或密码错误"));
        assertFalse(wrong.isFinishing());
        assertFalse(DataManager.getInstance().isLogin());

        Activity right = signIn("first123");
        await(right::isFinishing);
        assertTrue(DataManager.getInstance().isLogin());
        assertEquals(mobile, DataManager.getInstance().readTempData("mobile"));
        // The saved re-sign-in data must not contain the plain password.
        assertFalse(Settings.read("key.user.resign.data").contains("first123"));

        // Action "2" runs the reset flow on the same number. Signing in with second123 must then
        // work, and the server must hold it as the password.
        passwordFlow("2", "second123");
        await(signIn("second123")::isFinishing);
        assertEquals("second123", Store.byMobile(mobile).password);
    }

    @Test
    public void theRestClientFollowsTheSignInAndTheProfilePagesLogout() throws Exception {
        // The user is created directly in Store with a password, skipping registration.
        Store.User u = Store.newUser(mobile);
        u.password = "first123";
        await(signIn("first123")::isFinishing);
        // bind phone: the code is sent to anyone, the bind only to a signed-in user
        String other = "138" + mobile.substring(3);
        Activity bind = Robolectric.buildActivity(NBindPhoneActivity.class).setup().get();
        type(bind, R.id.et_phone_number, other);
        bind.findViewById(R.id.tv_get_verification_code).performClick();
        await(() -> Store.codes.containsKey(other));
        type(bind, R.id.et_verification_code, Store.codes.get(other));
        bind.findViewById(R.id.btn_login).performClick();
        // The bind is done once the server's user record carries the new mobile.
        await(() -> other.equals(u.mobile));

        // The session id is read before logout so the test can check afterwards that the server
        // removed that session.
        String session = QOPENService.getSessionId();
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the logout dialog's positive button and an idle, the client session must be an
        // empty string. The server-side removal is awaited separately.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ServerConfig.getInstance().getSessionId());
        await(() -> !Store.sessions.containsKey(session));
    }

    @Test
    public void aRegisteredNumberIsSentToSignInWithIt() throws Exception {
        // With the number already registered, asking for a code must show a dialog with btn_pos
        // instead of sending one, so no pwd:<mobile> code appears.
        Store.newUser(mobile);
        Intent intent = new Intent("com.selsavex.decoration.action.register")
                .setClass(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("mobile", mobile);
        Activity page = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        page.findViewById(R.id.register_getpwbtn).performClick();
        // All shown dialogs are searched for the one holding btn_pos.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.btn_pos) != null));
        assertFalse(Store.codes.containsKey("pwd:" + mobile));
        ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_pos) != null).findFirst().get()
                .findViewById(R.id.btn_pos).performClick();
        // Tapping it must start SignInActivity with the mobile and finish the register page.
        Intent signIn = shadowOf(page).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(mobile, signIn.getStringExtra("mobile"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void weChatLoginAnsweredThroughWXEntryActivityOpensTheBindPageThenLogsIn() throws Exception {
        // The codes built from the mobile with the suffixes .1 and .2 differ from call to call,
        // while both contain the same mobile.
        Activity first = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer("wx" + mobile + ".1")).setup().get();
        await(first::isFinishing);
        Intent bind = shadowOf(first).getNextStartedActivity();
        // An unbound account must open the web page action with a bangmobile URL instead of
        // logging in.
        assertEquals("com.selsavex.decoration.action.webbrower", bind.getAction());
        String url = bind.getStringExtra("quavavo_webview_url");
        assertTrue(url, url.contains("/user/bangmobile?uid="));
        assertFalse(DataManager.getInstance().isLogin());

        // the bind page hands on to RegisterActivity's bind flow (action "3") with the account id
        String id = url.substring(url.indexOf("uid=") + 4).replaceAll("[^0-9].*", "");
        // The id is the digits after uid=, since the replaceAll drops everything from the first
        // non-digit on: uid=123&x=1 gives 123. The sessionid extra is empty because nobody is
        // signed in.
        Intent intent = new Intent("3").setClass(first, RegisterActivity.class)
                .putExtra("mobile", mobile).putExtra("id", id).putExtra("sessionid", "");
        Activity page = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        page.findViewById(R.id.register_getpwbtn).performClick();
        // The bind flow keeps its code under the bare mobile, not under pwd:<mobile>.
        await(() -> Store.codes.containsKey(mobile));
        type(page, R.id.register_text, Store.codes.get(mobile));
        ((CheckBox) page.findViewById(R.id.cb_check)).setChecked(true);
        page.findViewById(R.id.submit_btn).performClick();
        await(() -> mobile.equals(Store.users.get(id).mobile));

        // A second answer for the now-bound account must log in with the mobile and finish
        // WXEntryActivity.
        Activity again = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer("wx" + mobile + ".2")).setup().get();
        await(() -> DataManager.getInstance().isLogin());
        assertEquals(mobile, DataManager.getInstance().readTempData("mobile"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void weiboAndQqButtonsHandTheirUserToSignInService() throws Exception {
        Activity page = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The Weibo button starts an action.auth.wei.bo intent, which is handed to AuthActivity to
        // finish the third-party step. The sign-in page then closes and opens the bind page.
        page.findViewById(R.id.iv_login_by_sina).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("action.auth.wei.bo", started.getAction());
        Robolectric.buildActivity(AuthActivity.class, started).setup();
        await(page::isFinishing);
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("quavavo_webview_url").contains("/user/bangmobile?uid="));

        Activity qq = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The QQ button needs no separate auth activity here: the page closes by itself and opens
        // the bind page.
        qq.findViewById(R.id.iv_login_by_qq).performClick();
        await(qq::isFinishing);
        assertTrue(shadowOf(qq).getNextStartedActivity().getStringExtra("quavavo_webview_url").contains("/user/bangmobile?uid="));
    }

    @Test
    public void aShareAnsweredThroughWXEntryActivityReachesTheSharer() throws Exception {
        List<Integer> statuses = new ArrayList<>();
        // Collects the status of each share result broadcast under action.jia.share.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(((JiaShareResponse) intent.getSerializableExtra("share_result_extra")).getStatus());
            }
        }, new IntentFilter("action.jia.share"));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // This transaction marks the answer as a share, while the sign-in answers use
        // action.auth.wx.sign.
        resp.transaction = "com.selsavex.share";
        Activity page = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(resp)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A user cancel must produce exactly one broadcast, with status 2.
        assertEquals(Arrays.asList(2), statuses);
        assertTrue(page.isFinishing());
    }

    /** What WeChat sends back to WXEntryActivity after the user allowed the app: a code. */
    private static Intent weChatAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is BaseResp's success code, so this answer stands for an allowed sign-in.
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_sdk_quavavo";
        resp.transaction = "action.auth.wx.sign";
        return weChatAnswer(resp);
    }

    private static Intent weChatAnswer(BaseResp resp) {
        Bundle b = new Bundle();
        // toBundle writes the response fields into the bundle that becomes the intent's extras.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdk = 0x27000d00;
        // The checksum is computed from the same content, SDK version value and package that are
        // put in the extras, so it agrees with them.
        return new Intent().setClassName("com.selsavex.decoration", WXEntryActivity.class.getName()).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }
}
