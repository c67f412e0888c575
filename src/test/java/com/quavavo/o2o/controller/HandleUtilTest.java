/*
 * Feeds links to HandleUtil.handUri from a Robolectric activity and inspects the intent it starts.
 * The checks cover the intent's action, the extras carrying the url, title or map target, and
 * which activity the package manager resolves it to. The route helper asserts that the link was
 * taken and returns the next started activity, so each route call consumes one started intent.
 */
package com.quavavo.o2o.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.ui.common.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links go through HandleUtil to the screen that the manifest gives their action. */
@RunWith(RobolectricTestRunner.class)
public class HandleUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns null when the link was handled without starting an activity, as the unknown app path
     * below shows.
     */
    private Intent route(String link) {
        assertTrue(HandleUtil.handUri(activity, link));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cartLinkOpensTheBrowserOnTheCartWithItsTitle() {
        Intent intent = route("qjdecoration://main_app/cart");
        assertEquals("com.selsavex.decoration.action.webbrower", intent.getAction());
        assertEquals(UrlProvider.getUrlForCart(), intent.getStringExtra("quavavo_webview_url"));
        assertEquals("购物车", intent.getStringExtra("quavavo_title"));
        assertEquals(WebBrowserActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void plainLinksOpenTheBrowserOrTheMap() {
        assertEquals("https://h5.m.example/zx/", route("https://h5.m.example/zx/").getStringExtra("quavavo_webview_url"));
        // The location query value is copied unchanged into targetLatLng, so "31.2,121.4" arrives
        // as it was given.
        assertEquals("31.2,121.4", route("https://h5.m.example/shop/?location=31.2,121.4").getStringExtra("targetLatLng"));
        assertEquals("com.selsavex.decoration.action.scanner", route("qjdecoration://scan-scan").getAction());
    }

    @Test
    public void unknownAppPathIsTakenWithoutStartingAnything() {
        // handUri still reports true even though no activity is started.
        assertTrue(HandleUtil.handUri(activity, "qjdecoration://main_app/nowhere"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryLinksReachTheGallery() {
        Intent intent = route("https://h5.m.example/tuku/tags-c5");
        assertEquals("com.selsavex.decoration.action.quavavo_gallery", intent.getAction());
        // The tags path ending "c5" gives a MENU_TYPE of "5".
        assertEquals("5", intent.getStringExtra("MENU_TYPE"));
    }

    @Test
    public void theCallersExtrasAndPendingIntentReachTheGallery() {
        Bundle extras = new Bundle();
        extras.putString("from", "home");
        PendingIntent next = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // The four-argument form carries the caller's extras and a PendingIntent; the gallery
        // intent holds both, the PendingIntent under target_intent.
        assertTrue(HandleUtil.handUri(activity, "https://h5.m.example/tuku/tags-c5", extras, next));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("home", intent.getStringExtra("from"));
        assertEquals(next, intent.getParcelableExtra("target_intent"));
    }
}
