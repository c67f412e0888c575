/*
 * Exercises the me tab by attaching MeFragment to a bare FragmentActivity under Robolectric, once
 * with a signed-in user and once with no session. The first test seeds the user's nickname, avatar
 * and one 3D link in Store, waits for the header to fill in, and checks the saved 3D status and
 * avatar before following the more entry. The second test checks that the sign-in header shows and
 * that the phone entry starts an activity carrying data. Both go through open, which returns the
 * fragment's root view once it exists.
 */
package com.quavavo.o2o.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selsavex.decoration.R;
import com.selsavex.stub.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The me tab. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private static View open(FragmentActivity host) {
        // commitNow rather than commit, so the fragment and its view exist before the lookup
        // below; the "me" tag is what ties the two lines together.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment(), "me").commitNow();
        return host.getSupportFragmentManager().findFragmentByTag("me").getView();
    }

    @Test
    public void signedInUserSeesNameAvatarAndThe3dStatusFromTheServer() throws Exception {
        Store.User u = SignedIn.user("13900000027");
        u.nickName = "老王装修";
        u.faceUrl = "https://imgmall.tg.com.cn/qijiaapp/face.jpg";
        // Seeds one 3D link row under this user's id, and the test later expects status "2" saved
        // for the same id.
        Store.table("me.virtual").put(u.id, new JSONArray().put(new JSONObject().put("virtual_link", "https://vr.example/1")));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View me = open(host);

        TextView name = me.findViewById(R.id.user_mobile);
        // Waits instead of asserting at once, because the nickname is only shown some time after
        // the tab opens.
        SignedIn.await(() -> "老王装修".equals(name.getText().toString()));
        assertEquals("业主ID:" + u.id, ((TextView) me.findViewById(R.id.user_id)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.logged_layout).getVisibility());
        SignedIn.await(() -> "2".equals(com.quavavo.o2o.common.Settings.read("USER_3D_STATUS" + u.id)));
        // The avatar URL is expected in DataManager's temporary data under "face_image", where
        // other screens read it back.
        assertEquals(u.faceUrl, com.quavavo.o2o.common.DataManager.getInstance().readTempData("face_image"));

        me.findViewById(R.id.nav_more).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in order.
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(MyMoreActivity.class.getName(), more.getComponent().getClassName());
    }

    @Test
    public void signedOutShowsTheSignInHeader() {
        com.quavavo.o2o.common.DataManager.instance = null; // it may hold another test's session
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View me = open(host);
        assertEquals(View.VISIBLE, me.findViewById(R.id.unlogged_layout).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.logged_layout).getVisibility());
        me.findViewById(R.id.nav_tel).performClick();
        // Only the presence of a data URI on the started intent is checked, not its value.
        assertNotNull(shadowOf(host).getNextStartedActivity().getData());
    }
}
