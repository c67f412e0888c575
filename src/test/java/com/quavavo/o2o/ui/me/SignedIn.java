package com.quavavo.o2o.ui.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.ImageLoader;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Toaster;
import com.selsavex.stub.StubServer;
import com.selsavex.stub.Store;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** A user of the stand-in signed in on the device, as a login leaves it (session and id kept). */
final class SignedIn {
    private SignedIn() {
    }

    static Store.User user(String mobile) {
        StubServer.start();
        DataManager.instance = null; // it may hold another test's application
        // a sign-in in another test leaves a pending third-party reload behind
        com.quavavo.o2o.common.Constants.RELOADING = false;
        com.quavavo.o2o.common.Constants.SAVED_PARAM = null;
        com.quavavo.o2o.common.Constants.RESIGN_IN = false;
        // as MainActivity does at start
        Toaster.init(CrashApplication.getInstance(), RuntimeEnvironment.getApplication());
        ImageLoader.initLoader(DataManager.getInstance().getmImageDir(), false);
        Store.User u = Store.newUser(mobile);
        String session = Store.newSession(u);
        HashMap<String, String> info = new HashMap<>();
        info.put("id", u.id);
        info.put("mobile", mobile);
        info.put("sessionid", session);
        DataManager.getInstance().saveTempData(info);
        // a key kept from another test may be one the server no longer has
        QOPENService.init(RuntimeEnvironment.getApplication());
        QOPENService.saveKey(null);
        QOPENService.setSessionId(session);
        StubServer.clearLog();
        return u;
    }

    /** Whether the screen shows the text (the app's toasts are drawn into the top screen). */
    static boolean shows(android.app.Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
