/*
 * Drives binding a phone in NBindPhoneActivity and changing it in PhoneChangeActivity's three
 * fragment steps, with codes and captchas read back from Store and StubServer. signIn makes a user
 * with a unique id, finds that user's session in Store.sessions and copies both into ServerConfig.
 * signOut clears ServerConfig after each test. The helpers type, click and code each end with a
 * SignedIn.await call, so tests can chain screen steps. The captcha helpers find the
 * CaptchaDialog, read the expected text from the last reply and type it one character per box.
 */
package com.quavavo.o2o.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.onkeylogin.RxBus;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.quavavo.o2o.ui.me.phonechange.PhoneChangeStep2Fragment;
import com.quavavo.o2o.ui.me.phonechange.PhoneChangeStep3Fragment;
import com.selsavex.decoration.R;
import com.selsavex.plugin.login.SignInActivity;
import com.selsavex.stub.Store;
import com.selsavex.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Binding a phone, and changing it with its captcha dialog, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    /** A signed-in user as the login leaves it, REST session included; mobile null = no phone. */
    private static Store.User signIn(String mobile) {
        // The id is "1" followed by nanoTime modulo 10^10, so it has at most 11 digits. For
        // example, a remainder of 5678901234 gives "15678901234". A remainder with fewer digits is
        // not zero-padded, so the id comes out shorter.
        Store.User u = SignedIn.user("1" + System.nanoTime() % 10_000_000_000L);
        u.mobile = mobile;
        String session = null;
        // Scans every session for one whose value is this user's id. If several match, the last
        // one wins, and if none matches the session stays null.
        for (java.util.Map.Entry<String, String> s : Store.sessions.entrySet()) {
            if (s.getValue().equals(u.id)) session = s.getKey();
        }
        ServerConfig.getInstance().setUserId(u.id).setSessionId(session);
        // A null mobile means the user has no phone, so nothing is saved for it.
        if (mobile != null) DataManager.savePhone(mobile);
        return u;
    }

    @After
    public void signOut() {
        ServerConfig.getInstance().setUserId(null).setSessionId(null);
    }

    private static void type(Activity a, View root, int id, String text) throws Exception {
        ((TextView) root.findViewById(id)).setText(text);
        // An always-true condition, used only so the call to await runs after each input before
        // the next step.
        SignedIn.await(() -> true);
    }

    private static void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        SignedIn.await(() -> true);
    }

    /** Asks for a code to the number and types the code the server kept into the code field. */
    private static void code(Activity a, View root, String mobile, int send, int field) throws Exception {
        // Removes any earlier code for this number first, so the wait below can only pass on a
        // code from this request.
        Store.codes.remove(mobile);
        click(root, send);
        SignedIn.await(() -> Store.codes.containsKey(mobile));
        type(a, root, field, Store.codes.get(mobile));
    }

    /**
     * Types the number, fetches and enters its code, then submits, in that order, because the code
     * request needs the number already typed.
     */
    private static NBindPhoneActivity bindScreen(String mobile) throws Exception {
        NBindPhoneActivity a = Robolectric.buildActivity(NBindPhoneActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        type(a, root, R.id.et_phone_number, mobile);
        code(a, root, mobile, R.id.tv_get_verification_code, R.id.et_verification_code);
        click(root, R.id.btn_login);
        return a;
    }

    @Test
    public void aUserWithoutPhoneBindsOneWithTheKeptCode() throws Exception {
        Store.User u = signIn(null);
        NBindPhoneActivity a = bindScreen("13812340055");
        SignedIn.await(() -> "13812340055".equals(DataManager.readUserEntity().getPhone()));
        // Lets a second of main-looper time pass, so work the screen delays after binding, such as
        // closing, runs before isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
        assertEquals("13812340055", u.mobile);
    }

    @Test
    public void aNumberTakenLeadsToSignIn() throws Exception {
        // The number is first given to a different user, so binding it for the signed-in user is
        // expected to hit a number-in-use path.
        Store.newUser("13812340056");
        Store.User u = signIn(null);
        NBindPhoneActivity a = bindScreen("13812340056");
        // Waits for a dialog that actually has the btn_pos button, not just any dialog.
        SignedIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_pos);
        assertEquals(SignInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The refused bind leaves the signed-in user without a phone.
        assertNull(u.mobile);
    }

    private static Fragment step(FragmentActivity a) {
        // Whichever fragment is currently in the frag_ly container is the current step, so
        // instanceof checks tell the steps apart.
        return a.getSupportFragmentManager().findFragmentById(R.id.frag_ly);
    }

    @Test
    public void aSignedInUserChangesPhoneInThreeSteps() throws Exception {
        Store.User u = signIn("13812340057");
        PhoneChangeActivity a = Robolectric.buildActivity(PhoneChangeActivity.class).setup().get();
        SignedIn.await(() -> step(a) != null && step(a).getView() != null);
        View one = step(a).getView();
        // The current number is masked to its first 3 and last 4 digits: "13812340057" becomes
        // "138****0057".
        assertEquals("138****0057", ((TextView) one.findViewById(R.id.tv_phone)).getText().toString());
        code(a, one, "13812340057", R.id.tv_send_code, R.id.et_code);
        click(one, R.id.tv_next);
        SignedIn.await(() -> step(a) instanceof PhoneChangeStep2Fragment && step(a).getView() != null);

        View two = step(a).getView();
        type(a, two, R.id.et_new_phone, "13912340057");
        code(a, two, "13912340057", R.id.tv_send_code, R.id.et_code);
        click(two, R.id.tv_next);
        SignedIn.await(() -> step(a) instanceof PhoneChangeStep3Fragment && step(a).getView() != null);
        // The new number is stored on the user by the time step three shows, and the screen shows
        // it masked the same way.
        assertEquals("13912340057", u.mobile);
        assertTrue(SignedIn.shows(a, "您当前绑定的手机号：139****0057"));
    }

    @Test
    public void aChangeWithoutTheCurrentPhonesCodeIsRefused() throws Exception {
        Store.User u = signIn("13812340058");
        PhoneChangeActivity a = Robolectric.buildActivity(PhoneChangeActivity.class).setup().get();
        SignedIn.await(() -> step(a) != null && step(a).getView() != null);
        View one = step(a).getView();
        // Types a code without ever asking for one, so "000000" cannot match a kept code.
        type(a, one, R.id.et_code, "000000");
        click(one, R.id.tv_next);
        SignedIn.await(() -> SignedIn.shows(a, "验证码错误"));
        // The flow must stay on step one, and the phone must be unchanged.
        assertFalse(step(a) instanceof PhoneChangeStep2Fragment);
        assertEquals("13812340058", u.mobile);
    }

    /** The captcha the last code request was answered with: {captcha_id, text}. */
    private static String[] lastCaptcha() throws Exception {
        // Parses the reply to the most recent sendMobileCodeByChannel request, so a code request
        // must already have been answered with a captcha_result.
        JSONObject c = new JSONObject(StubServer.last("sendMobileCodeByChannel").reply).getJSONObject("captcha_result");
        String id = c.getString("captcha_id");
        // Only the part of the Store entry before the first colon is used as the text to type.
        return new String[]{id, Store.captchas.get(id).split(":")[0]};
    }

    private static void typeCaptcha(CaptchaDialog d, String text) throws Exception {
        ViewGroup boxes = d.getView().findViewById(R.id.verify_code_view);
        // Fills one box per character, so the text must be at least as long as the box count or
        // substring throws.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            boxes.getChildAt(i).requestFocus();
            ((TextView) boxes.getChildAt(i)).setText(text.substring(i, i + 1));
        }
        click(d.getView(), R.id.btn_submit);
    }

    private static String errorShown(CaptchaDialog d) {
        return ((TextView) d.getView().findViewById(R.id.tv_error_msg)).getText().toString();
    }

    private static CaptchaDialog captcha(FragmentManager fm) throws Exception {
        // Waits for both the tagged fragment and its isShown flag, because the fragment can be
        // found before it is on screen.
        SignedIn.await(() -> fm.findFragmentByTag("CaptchaDialog") != null && ((CaptchaDialog) fm.findFragmentByTag("CaptchaDialog")).isShown());
        return (CaptchaDialog) fm.findFragmentByTag("CaptchaDialog");
    }

    @Test
    public void aWrongCaptchaIsRefusedAndTheRightOneSendsTheCode() throws Exception {
        String mobile = "13812340059";
        signIn(null);
        // Seeds a send record for this number with the current time, so the code request is
        // expected to be answered with a captcha first.
        Store.table("login.sends").put(mobile, new long[]{System.currentTimeMillis(), 3});
        NBindPhoneActivity a = Robolectric.buildActivity(NBindPhoneActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        type(a, root, R.id.et_phone_number, mobile);
        click(root, R.id.tv_get_verification_code);
        CaptchaDialog d = captcha(a.getSupportFragmentManager());
        String[] first = lastCaptcha();
        // Picks a guess that cannot equal the real text: "0000", unless the real text is "0000",
        // in which case "1111".
        typeCaptcha(d, first[1].equals("0000") ? "1111" : "0000");
        SignedIn.await(() -> "图形验证码错误".equals(errorShown(d)));
        // A wrong captcha must not lead to a code being kept for the number.
        assertFalse(Store.codes.containsKey(mobile));

        // Reads the captcha again from the latest send reply instead of reusing the first one.
        typeCaptcha(d, lastCaptcha()[1]);
        SignedIn.await(() -> Store.codes.containsKey(mobile));
    }

    @Test
    public void stepTwoSendsTheRefreshedCaptchasId() throws Exception {
        String mobile = "13912340060";
        signIn("13812340060");
        Store.table("login.sends").put(mobile, new long[]{System.currentTimeMillis(), 3});
        PhoneChangeActivity a = Robolectric.buildActivity(PhoneChangeActivity.class).setup().get();
        SignedIn.await(() -> step(a) != null);
        // Posting step 1 on RxBus moves to step two without doing step one's code check.
        RxBus.getInstance().post(new EventPhoneChangeStep(1));
        SignedIn.await(() -> step(a) instanceof PhoneChangeStep2Fragment && step(a).getView() != null);
        Fragment two = step(a);
        type(a, two.getView(), R.id.et_new_phone, mobile);
        click(two.getView(), R.id.tv_send_code);
        // In step two the dialog is looked up in the step fragment's child manager, not the
        // activity's.
        CaptchaDialog d = captcha(two.getChildFragmentManager());
        String old = lastCaptcha()[0];
        // Tapping the captcha image asks for a new one, and the error field is then expected to
        // read "ok".
        click(d.getView(), R.id.iv_captcha);
        SignedIn.await(() -> "ok".equals(errorShown(d)));
        JSONObject fresh = new JSONObject(StubServer.last("api/user/captcha").reply).getJSONObject("captcha_result");
        // Answers with the text of the captcha from the api/user/captcha reply, so the code is
        // only sent if that fresh captcha id is the one submitted.
        typeCaptcha(d, Store.captchas.get(fresh.getString("captcha_id")).split(":")[0]);
        SignedIn.await(() -> Store.codes.containsKey(mobile));
        // The earlier captcha is still in Store after the refresh.
        assertTrue(Store.captchas.containsKey(old));
    }
}
