/*
 * Checks that turning off the JavaScript switch on LaboratoryActivity's preference screen sends a
 * local broadcast carrying the new value. The test registers a receiver for the change action and
 * calls the switch's change listener directly with false. It then drains the main looper so the
 * broadcast is delivered, and reads the value the receiver captured.
 */
package com.quavavo.o2o.optional;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsavex.decoration.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The laboratory's switches reach the web views. */
@RunWith(RobolectricTestRunner.class)
public class LaboratoryActivityTest {

    @Test
    public void laboratorySwitchTellsTheWebViews() {
        LaboratoryActivity activity = Robolectric.buildActivity(LaboratoryActivity.class).setup().get();
        // Lets the preference fragment finish attaching before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Starts as true, and the receiver also defaults to true, so only an explicit false extra
        // makes the final assertion pass.
        final boolean[] value = {true};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                value[0] = intent.getBooleanExtra("VALUE", true);
            }
        }, new IntentFilter("com.selsavex.decoration.JS_ENABLE_CHANGED"));

        // The preference screen is expected as a framework PreferenceFragment in
        // fragmentContainer.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        SwitchPreference js = (SwitchPreference) fragment.findPreference("pref_optional_web_view_js_enable");
        // The listener returning true means the preference accepts the change.
        assertTrue(js.getOnPreferenceChangeListener().onPreferenceChange(js, false));
        // LocalBroadcastManager delivers broadcasts on the main looper, so the looper is idled
        // before value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(value[0]);
    }
}
