/*
 * Drives the profile screen through Robolectric against StubServer, and each test starts from
 * SignedIn.user with its own mobile number, so every test gets a fresh Store user, a saved session
 * and an empty request log. open builds the activity and blocks until the nickname fetched for
 * that user is shown, so no assertion races the first load. The tests then click rows, choose
 * entries from bottom sheets with pick, answer started-for-result intents with receiveResult, and
 * poll the Store's user record with SignedIn.await, because the server answers off the main
 * thread.
 */
package com.quavavo.o2o.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.widget.WheelPicker;
import com.selsavex.decoration.R;
import com.selsavex.stub.Store;
import com.selsavex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The profile screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Waiting on the nickname matters because before the first fetch lands the views still hold
     * their defaults, and an early gender or area check would race it; a wrong or missing nickname
     * fails here after 15 seconds.
     */
    private static UserInfoActivity open(Store.User u) throws InterruptedException {
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        SignedIn.await(() -> u.nickName.equals(text(a, R.id.my_info_username)));
        return a;
    }

    /**
     * The id must name a TextView or a subclass; any other view throws ClassCastException.
     */
    private static String text(UserInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row of the bottom sheet that shows the label. */
    private static void pick(String label) {
        // Reads the latest popup of the whole application, so it must run right after the click
        // that opened the sheet. Every row whose item_title matches is clicked, so duplicate
        // labels are all clicked, and no match clicks nothing, leaving the later await to time
        // out.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.ViewGroup rows = pop.getContentView().findViewById(R.id.layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.item_title);
            if (label.equals(row.getText().toString())) rows.getChildAt(i).performClick();
        }
    }

    @Test
    public void showsTheProfileAndKeepsGenderAndAreaChanges() throws Exception {
        // Fields set on u after sign-in show on screen because the screen fetches them from the
        // Store when it opens, which the first two assertions check.
        Store.User u = SignedIn.user("13900000031");
        u.nickName = "老王装修";
        u.gender = "1";
        u.cityId = "3100103";
        UserInfoActivity a = open(u);
        assertEquals("男", text(a, R.id.my_info_sex_text));
        assertEquals("上海市 上海市 浦东新区", text(a, R.id.my_info_address_text));

        // The choice is saved through the server, so the test waits for u.gender in the Store
        // before checking the label, proving the request landed first.
        a.findViewById(R.id.my_info_sex_layout).performClick();
        pick("女");
        SignedIn.await(() -> "2".equals(u.gender));
        assertEquals("女", text(a, R.id.my_info_sex_text));

        // the picker opens on the current area; turning the province wheel one row on takes the
        // next province with its first city and county
        a.findViewById(R.id.my_info_address_layout).performClick();
        // Idling runs the click's posted work so the area dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelPicker province = picker.findViewById(R.id.main_wheel_left);
        assertEquals("上海市", province.getAdapter().getText(province.getCurrentItemPosition()));
        // Divides the wheel's height by 5, one visible row each; the touch goes down at row 3 and
        // moves up to row 2, a one-row drag. With a height of 500, y runs from 300 to 200.
        float row = province.getHeight() / 5f;
        province.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 10, 2 * row, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10, 2 * row, 0));
        picker.findViewById(R.id.okButton).performClick();
        // The area label is checked only after the new cityId has reached the Store.
        SignedIn.await(() -> "4400101".equals(u.cityId));
        assertEquals("广东省 广州市 天河区", text(a, R.id.my_info_address_text));
    }

    @Test
    public void albumPictureIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        Store.User u = SignedIn.user("13900000032");
        UserInfoActivity a = open(u);
        a.findViewById(R.id.my_info_photo_layout).performClick();
        pick("相册选择");
        // Each getNextStartedActivityForResult call takes the next started intent, so the one
        // after the album result yields the crop intent.
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());

        shadowOf(a).receiveResult(album, UserInfoActivity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the cropper writes its square into the file it was given
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop result below carries null data, so the picture reaches the screen only through
        // this file: a 50x50 JPEG written at the path the crop intent named as its output.
        try (OutputStream os = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(a).receiveResult(crop, UserInfoActivity.RESULT_OK, null);

        // Waits for a non-empty face URL in the Store, which ends the upload and profile save.
        SignedIn.await(() -> !u.faceUrl.isEmpty());
        // Strips the fixed host prefix to get the storage key; the key must name an uploaded entry
        // in me.files, and the same URL must be cached locally under face_image.
        String key = u.faceUrl.substring("https://imgmall.tg.com.cn/".length());
        assertTrue(key.startsWith("qijiaapp/"));
        assertNotNull(Store.table("me.files").get(key));
        assertEquals(u.faceUrl, DataManager.getInstance().readTempData("face_image"));
    }

    @Test
    public void cameraWritesThroughTheAppsFileProviderAndGoesToTheCropper() throws Exception {
        Store.User u = SignedIn.user("13900000034");
        // The CAMERA grant and a fake activity that handles ACTION_IMAGE_CAPTURE in the default
        // category let the capture intent resolve to a handler.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("camera.app", "camera.app.Shoot");
        IntentFilter shoots = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shoots.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, shoots);
        UserInfoActivity a = open(u);
        a.findViewById(R.id.my_info_photo_layout).performClick();
        pick("拍照");

        Intent shoot = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri photo = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the scheme and authority are compared, so the test fixes the app's file provider as
        // the output route without depending on the file's name.
        assertEquals("content://com.selsavex.decoration.provider", photo.getScheme() + "://" + photo.getAuthority());
        shadowOf(a).receiveResult(shoot, UserInfoActivity.RESULT_OK, null);
        // The crop must be started on exactly the URI handed to the camera.
        assertEquals(photo, shadowOf(a).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void logoutClearsTheSessionAndTellsTheServer() throws Exception {
        Store.User u = SignedIn.user("13900000033");
        UserInfoActivity a = open(u);
        a.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirm button before finishing and the session are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.isFinishing());
        // The cleared session reads back as an empty string, not null.
        assertEquals("", DataManager.getInstance().readTempData("sessionid"));
        // the session is cleared before the call goes out, so the call names none
        SignedIn.await(() -> StubServer.last("sys/logout") != null);
    }
}
