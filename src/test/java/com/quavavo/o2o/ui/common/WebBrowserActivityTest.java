/*
 * Opens WebBrowserActivity through the app's router for an http link, then checks the hosting
 * fragment's QJWebView, its toolbar, its JiaApp and Device JavaScript interfaces, the geolocation
 * prompt and the scanner round trip. Before each test DataManager is dropped, HandleUtil.parseUri
 * turns the link into an intent, a title extra is added, and the activity is set up. The web view
 * is found through the WebBrowserFragment attached at android.R.id.content. The bridges are
 * fetched from Robolectric's shadow of the web view and called directly, and the main looper is
 * idled after calls whose effects are posted to it.
 */
package com.quavavo.o2o.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.dalderix.view.webview.bridge.DeviceApi;
import com.dalderix.view.webview.bridge.JiaAppApi;
import com.google.zxing.client.android.CaptureActivity;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.widget.toolbar.impl.abs.AbsQjToolBar;
import com.selsavex.decoration.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The browser opened by a link, its JS bridges, and the scanner it starts. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    private WebBrowserActivity activity;
    private QJWebView webView;

    @Before
    public void openTheBrowserThroughTheRouter() {
        DataManager.instance = null; // it may hold an earlier test's application and session
        Application app = RuntimeEnvironment.getApplication();
        // The router, not the test, chooses the target component; only the intent of parseUri's
        // result is used.
        Intent intent = HandleUtil.parseUri(app, "http://h5.m.example/zx/", null).intent;
        intent.putExtra("quavavo_title", "装修");
        // setup() takes the activity through create and resume, so the fragment and its web view
        // exist when they are read.
        ActivityController<WebBrowserActivity> controller = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup();
        activity = controller.get();
        // The fragment is looked up by the container it was added to, android.R.id.content.
        webView = ((WebBrowserFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
    }

    @Test
    public void linkOpensTheBrowserOnItsUrlWithItsTitleAndMenu() {
        // QJWebView loads every http page over https
        assertEquals("https://h5.m.example/zx/", shadowOf(webView).getLastLoadedUrl());
        FrameLayout bar = activity.findViewById(R.id.toolbar_layout);
        AbsQjToolBar toolBar = (AbsQjToolBar) bar.getChildAt(0);
        assertEquals("装修", toolBar.getTitle().toString());
        // The menu is filled in posted work, so the looper is idled before its first item is read.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem share = toolBar.getMenu().getItem(0);
        assertEquals("分享", share.getTitle().toString());
        // Sharing stays hidden until the page enables it.
        assertFalse(share.isVisible());

        // the page says it can be shared
        ((JiaAppApi) shadowOf(webView).getJavascriptInterface("JiaApp")).shareEnable(true);
        // shareEnable's visibility change is posted, hence the idle before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isVisible());
    }

    @Test
    public void bridgeCallsAnswerThePage() {
        JiaAppApi jiaApp = (JiaAppApi) shadowOf(webView).getJavascriptInterface("JiaApp");
        DeviceApi device = (DeviceApi) shadowOf(webView).getJavascriptInterface("Device");
        assertFalse(jiaApp.isLogin());
        assertEquals("1.0.0", device.getAppVersion());

        jiaApp.callNumber("10086");
        shadowOf(Looper.getMainLooper()).idle();
        // callNumber shows a dialog, which appears only once the looper has run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pageGetsTheDevicePosition() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        AMapLocationClient.setDeviceLocation(fix);
        ((DeviceApi) shadowOf(webView).getJavascriptInterface("Device")).getCurrentPosition("cb");
        shadowOf(Looper.getMainLooper()).idle();
        // The callback name passed in is called with true, latitude and longitude, each formatted
        // to nine decimals: 31.23 becomes 31.230000000.
        assertEquals("cb(true,31.230000000,121.470000000)", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        List<Boolean> answers = new ArrayList<>();
        // The callback records only the allow flag; origin and retain are ignored.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://h5.m.example",
                (origin, allow, retain) -> answers.add(allow));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is answered while the dialog waits for the user.
        assertTrue(answers.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one answer, false, after the negative button is clicked.
        assertEquals("[false]", answers.toString());
    }

    @Test
    public void scannedLinkIsRouted() {
        // Grants CAMERA up front, so that scan can start the capture screen within this test.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JiaAppApi jiaApp = (JiaAppApi) shadowOf(webView).getJavascriptInterface("JiaApp");
        jiaApp.scan();
        shadowOf(Looper.getMainLooper()).idle();
        // The scanner is started for a result; Robolectric records the intent instead of launching
        // it.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // Sets the text the capture activity will hand back as its scan result.
        CaptureActivity.setScanText("qjdecoration://main_app/home");
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup();
        // Delivers capture's result code and data to the browser, as happens when the scanner
        // finishes.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(capture.get()).getResultCode(), shadowOf(capture.get()).getResultIntent());
        assertEquals("com.selsavex.decoration.action.home", shadowOf(activity).getNextStartedActivity().getAction());
        // After routing the scanned link, the browser finishes itself.
        assertTrue(activity.isFinishing());
    }
}
