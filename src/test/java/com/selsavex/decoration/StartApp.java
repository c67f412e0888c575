package com.selsavex.decoration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: the app as Android starts it, under Robolectric. The manifest's Application and
 * launcher, the launcher's permission request answered "granted", its init and its 3-second wait,
 * into the next screen; then, with -Dstart=<link or activity class>, that screen opened the way the
 * app opens it (a link through HandleUtil from the tab shell, an activity by its intent). As Android
 * would, it runs each service that the app starts (one instance a service) and hands a screen whose
 * launch mode reuses it the new intent. It prints the texts the shown screen displays and saves its
 * picture as target/start-<Screen>.png.
 * mvn -B -o test -Dtest=StartApp [-Dstart=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
public class StartApp {
    /** Robolectric's own TabHost shadow puts the tab indicators beside the TabWidget: this one runs the real TabHost. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The controller of the screen started last. */
    public static ActivityController<? extends Activity> last;

    /** The services the app has started, one each, as Android keeps them. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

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
            shadowOf(main).getNextStartedActivity(); // the system's permission screen
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        return next(main, 30);
    }

    /** A new process: the singletons that hold an earlier run's application start again. */
    public static void fresh() throws Exception {
        services.values().forEach(ServiceController::destroy);
        services.clear();
        last = null;
        DataManager.instance = null;
        for (Class<?> c : new Class<?>[]{Settings.class, NavManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField(c == Settings.class ? "settings" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        Settings.init(app);
        // Fresco's native memory is not there on the JVM: its images go through Java memory here.
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).experiment().setNativeCodeDisabled(true).build());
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
            runServices();
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                return start(started);
            }
            Thread.sleep(20);
        }
        return null;
    }

    static Activity start(Intent intent) throws Exception {
        ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, to);
        if (last != null && to.activityInfo.launchMode != ActivityInfo.LAUNCH_MULTIPLE
                && last.get().getClass().getName().equals(to.activityInfo.name) && !last.get().isFinishing()) {
            last.newIntent(intent);
        } else {
            Class<? extends Activity> cls = Class.forName(to.activityInfo.name).asSubclass(Activity.class);
            last = Robolectric.buildActivity(cls, intent).setup();
        }
        Activity a = last.get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Starts each service that the app asked for (created once) with its intent. */
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            ResolveInfo to = app.getPackageManager().resolveService(i, 0);
            if (to == null) {
                continue;
            }
            ServiceController<? extends Service> c = services.get(to.serviceInfo.name);
            if (c == null) {
                c = Robolectric.buildService(Class.forName(to.serviceInfo.name).asSubclass(Service.class), i).create();
                services.put(to.serviceInfo.name, c);
            }
            c.withIntent(i).startCommand(0, ++startId);
        }
    }

    /** Prints the texts of the screen (and of a dialog over it) and saves its picture. */
    public static void show(Activity a) throws Exception {
        for (int i = 0; i < 10; i++) {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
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
