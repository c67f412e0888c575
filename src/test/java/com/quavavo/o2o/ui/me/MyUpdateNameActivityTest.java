/*
 * Drives MyUpdateNameActivity, started as the profile screen starts it, with a "username" extra.
 * The helper save types a nickname and presses complete. One test expects a valid name to be
 * trimmed, stored on the user and to close the screen. The other expects short or blank names to
 * be refused with a message and no request.
 */
package com.quavavo.o2o.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.selsavex.decoration.R;
import com.selsavex.stub.Store;
import com.selsavex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The nickname editor, as the profile screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyUpdateNameActivityTest {

    /**
     * Returns without waiting, so each test decides whether to wait for finishing or check the
     * refusal message straight away.
     */
    private static MyUpdateNameActivity save(String name) {
        MyUpdateNameActivity a = Robolectric.buildActivity(MyUpdateNameActivity.class,
                new Intent().putExtra("username", "13900000040")).setup().get();
        ((EditText) a.findViewById(R.id.me_update_name)).setText(name);
        a.findViewById(R.id.title_complete).performClick();
        return a;
    }

    @Test
    public void aValidNicknameIsKeptByTheServer() throws Exception {
        Store.User u = SignedIn.user("13900000040");
        // The surrounding spaces must be trimmed: " 装修达人_2026 " is expected to end up stored as
        // "装修达人_2026".
        MyUpdateNameActivity a = save(" 装修达人_2026 ");
        SignedIn.await(a::isFinishing);
        assertEquals("装修达人_2026", u.nickName);
    }

    @Test
    public void theRuleRefusesShortOrOddNamesWithoutAsking() throws Exception {
        Store.User u = SignedIn.user("13900000041");
        MyUpdateNameActivity a = save("abc");
        // The screen stays open right after the click, so the three-letter name is refused before
        // any reply could arrive.
        assertFalse(a.isFinishing());
        assertTrue(SignedIn.shows(a, "昵称输入有误,请重新输入!"));
        // A name made only of spaces gets the empty-name message, not the invalid-name one.
        assertTrue(SignedIn.shows(save("   "), "昵称不为空!"));
        // No updateUserNickName request was recorded for either refusal, and the stored nickname
        // still equals the mobile the user was created with.
        assertNull(StubServer.last("updateUserNickName"));
        assertEquals("13900000041", u.nickName);
    }
}
