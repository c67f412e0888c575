/*
 * Drives AlertDialog under Robolectric. The dialog is built and shown, then the latest shown
 * Dialog is taken from ShadowDialog so that its views can be found by id, clicked or inspected.
 * The first test records listener calls in a list to tell a button's close apart from a back-press
 * cancel. The second checks that a non-cancelable dialog ignores back and that a default button
 * appears when none is set.
 */
package com.selsavex.blossom.ios_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.selsavex.decoration.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {

    /** A button runs its listener and closes the dialog without counting as a cancel (PermissionDialog's -4). */
    @Test
    public void buttonClosesWithoutCancelAndBackCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AlertDialog alert = new AlertDialog(activity).builder().setTitle("权限申请").setMsg("msg")
                .setPositiveButton("去设置", v -> calls.add("pos"))
                .setNegativeButton("取消", v -> calls.add("neg"))
                .setOnCancelListener(d -> calls.add("cancel"));
        alert.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // view_line is expected to be visible when both a positive and a negative button were set.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.view_line).getVisibility());

        dialog.findViewById(R.id.btn_pos).performClick();
        // The click must close the dialog and record only pos, with no cancel entry.
        assertFalse(alert.isShowing());
        assertEquals("[pos]", calls.toString());

        // The test goes on using the dialog reference fetched earlier, so it relies on show
        // reopening that same Dialog.
        alert.show();
        dialog.onBackPressed();
        // Idling the main looper lets the cancel callback run before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertEquals("[pos, cancel]", calls.toString());
    }

    /** setCancelable(false) keeps the dialog open on back; with no button set, a default one closes it. */
    @Test
    public void notCancelableWithDefaultButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog alert = new AlertDialog(activity).setMsg("该手机已经注册").setCancelable(false);
        alert.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(alert.isShowing());

        // With no negative button set, btn_neg is hidden, while btn_pos is still there and closes
        // the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_neg).getVisibility());
        dialog.findViewById(R.id.btn_pos).performClick();
        assertFalse(alert.isShowing());
    }
}
