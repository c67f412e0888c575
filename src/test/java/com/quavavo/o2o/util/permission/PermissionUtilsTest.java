/*
 * Drives PermissionUtils.requestPermissions and onRequestPermissionsResult on a plain activity,
 * recording each callback in calls as its all-granted flag and its grantResults. When the
 * permission is already granted, the callback fires at once and no request reaches the activity.
 * When it is not, nothing is called back until the result arrives. A mixed result then reports
 * false with the results passed through, and the same request code is refused afterwards.
 */
package com.quavavo.o2o.util.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.quavavo.o2o.JiaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * JUnit builds a new test instance for each test, so calls starts empty every time.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private final PermissionUtils.OnPermissionsCallback callback =
            (all, permissions, grantResults, rationale) -> calls.add(new Object[]{all, grantResults});

    @Test
    public void grantedAlreadyCallsBackAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms the runtime uses the app's own application class, so PermissionUtils runs under
        // it.
        assertTrue(app instanceof JiaApplication);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionUtils.requestPermissions(activity, callback, Manifest.permission.READ_PHONE_STATE);

        assertEquals(1, calls.size());
        assertTrue((Boolean) calls.get(0)[0]);
        // A null last request shows that nothing was asked of the system.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void askedPermissionsCallBackWithTheGrantedAndTheRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        PermissionUtils.requestPermissions(activity, callback, asked);
        // No callback before the result: the request is left pending until
        // onRequestPermissionsResult.
        assertTrue(calls.isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);

        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // True means the code matched a pending request; one refused permission is enough to make
        // the all-granted flag false.
        assertTrue(PermissionUtils.onRequestPermissionsResult(request.requestCode, asked, results));
        assertEquals(1, calls.size());
        assertFalse((Boolean) calls.get(0)[0]);
        assertArrayEquals(results, (int[]) calls.get(0)[1]);
        // answered once: the same code is not ours any more
        assertFalse(PermissionUtils.onRequestPermissionsResult(request.requestCode, asked, results));
    }
}
