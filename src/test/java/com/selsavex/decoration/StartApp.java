package com.selsavex.decoration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.BootActivity;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.skin.NavManager;
import com.selsavex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: the app as Android starts it, under Robolectric. The manifest's Application and
 * launcher, the launcher's permission request answered "granted", its init and its 3-second wait,
 * into the next screen; then, with -Dstart=<link or activity class>, that screen opened the way the
 * app opens it (a link through HandleUtil from the tab shell, an activity by its intent). It prints
 * the texts the shown screen displays and saves its picture as target/start-<Screen>.png.
 * mvn -B -o test -Dtest=StartApp [-Dstart=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /** The controller of the screen started last. */
    public static ActivityController<? extends Activity> last;

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity shown = launch();
        String target = System.getProperty("start", "").trim();
        if (!target.isEmpty()) {
            shown = open(shown, target);
        }
        show(shown);
        assertTrue(shown.getClass().getName(), !target.isEmpty() || shown instanceof BootActivity || shown instanceof FragActivity);
    }

    /** Starts the manifest's launcher and drives it into the screen it opens. */
    public static Activity launch() throws Exception {
        fresh();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity", launcher);
        Activity main = start(launcher);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        return next(main, 30);
    }

    /** A new process: the singletons that hold an earlier run's application start again. */
    public static void fresh() throws Exception {
        DataManager.instance = null;
        for (Class<?> c : new Class<?>[]{Settings.class, NavManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField(c == Settings.class ? "settings" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Settings.init(RuntimeEnvironment.getApplication());
    }

    /** Opens a link through the app's router, or an activity by its class name, from the shell. */
    public static Activity open(Activity from, String target) throws Exception {
        if (from instanceof BootActivity) {
            from = passGuide(from);
        }
        if (target.contains(":")) {
            HandleUtil.handUri(from, target);
        } else {
            from.startActivity(new Intent(from, Class.forName(target)));
        }
        Activity opened = next(from, 5);
        return opened == null ? from : opened;
    }

    /** Pages the first-run guide to its last page and taps its button. */
    public static Activity passGuide(Activity guide) throws Exception {
        androidx.viewpager.widget.ViewPager pager = guide.findViewById(com.quavavo.o2o.R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        guide.findViewById(com.quavavo.o2o.R.id.bt_submit).performClick();
        return next(guide, 5);
    }

    /** Runs the main looper (and real time for background work) until an activity is started. */
    static Activity next(Activity from, int seconds) throws Exception {
        Looper looper = Looper.getMainLooper();
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(looper).idleFor(100, TimeUnit.MILLISECONDS);
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                return start(started);
            }
            Thread.sleep(20);
        }
        return null;
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name)
                .asSubclass(Activity.class);
        last = Robolectric.buildActivity(cls, intent).setup();
        Activity a = last.get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Prints the texts of the screen (and of a dialog over it) and saves its picture. */
    public static void show(Activity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        System.out.println("== " + a.getClass().getName());
        View decor = a.getWindow().getDecorView();
        texts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            texts(dialog.getWindow().getDecorView());
        }
        Bitmap picture = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File png = new File("target", "start-" + a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
