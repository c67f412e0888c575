/*
 * Follows the avatar from UserInfoActivity to ShowImageActivity. It serves a 40×40 JPEG from
 * Store's file table and saves the avatar URL in DataManager's temporary data. The profile screen
 * must pass that URL as the "url" extra, and the preview, built from that same intent, must load
 * the served image and close on a tap.
 */
package com.quavavo.o2o.ui.me;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavavo.o2o.common.DataManager;
import com.selsavex.decoration.R;
import com.selsavex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/** The avatar preview, opened from the profile screen's avatar. */
@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

    @Test
    public void avatarOpensFullScreenFromTheServerAndATapCloses() throws Exception {
        Store.User u = SignedIn.user("13900000033");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encodes a 40×40 bitmap as a JPEG at quality 90. Its width is checked later to prove the
        // image came from the server.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The key is the path part of the avatar URL set below, so a request for that URL can find
        // these bytes.
        Store.table("me.files").put("qijiaapp/face.jpg", jpeg.toByteArray());
        u.faceUrl = "https://imgmall.tg.com.cn/qijiaapp/face.jpg";
        HashMap<String, String> face = new HashMap<>();
        face.put("face_image", u.faceUrl);
        // The profile screen takes the avatar from the "face_image" temporary entry, so it must be
        // saved before the activity is built.
        DataManager.getInstance().saveTempData(face);

        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.my_info_photo).performClick();
        Intent preview = shadowOf(profile).getNextStartedActivity();
        assertEquals(u.faceUrl, preview.getStringExtra("url"));

        // Reuses the exact intent the profile started, so the preview gets the same extras.
        ShowImageActivity a = Robolectric.buildActivity(ShowImageActivity.class, preview).setup().get();
        ImageView image = a.findViewById(R.id.itemImageView);
        // An intrinsic width of 40 shows the drawable is the decoded JPEG, not a placeholder.
        SignedIn.await(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 40);
        assertNotNull(image.getDrawable());
        // A tap anywhere on the root view closes the preview.
        a.findViewById(R.id.rootView).performClick();
        assertTrue(a.isFinishing());
    }
}
