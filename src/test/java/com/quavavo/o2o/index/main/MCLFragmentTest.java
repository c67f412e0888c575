/*
 * Adds an MCLFragment with empty arguments to a plain AppCompatActivity, finds its web view with
 * MainFragmentTest.webView, and checks that the last loaded url points at the mall category page.
 * StubServer is started only after the load, and then an HTTP request to that url must answer 200.
 */
package com.quavavo.o2o.index.main;

import static com.quavavo.o2o.index.main.MainFragmentTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import com.quavavo.o2o.common.DataManager;
import com.selsavex.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The MCL tab as the tab screen adds it, with no url of its own from the nav. */
@RunWith(RobolectricTestRunner.class)
public class MCLFragmentTest {

    @After
    public void tearDown() {
        DataManager.instance = null; // it holds this test's application
    }

    @Test
    public void showsTheMallCategoryPage() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MCLFragment mcl = new MCLFragment();
        // Empty arguments leave the fragment to choose its url itself.
        mcl.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mcl).commitNow();
        // Idling the main looper lets the fragment's load run before the url is read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView(mcl.getView())).getLastLoadedUrl();
        assertTrue(url, url.contains("m.sample.example/mall/hd/category/"));
        StubServer.start(); // the page is there
        // The loaded url is fetched with an HttpURLConnection and must answer with status 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }
}
