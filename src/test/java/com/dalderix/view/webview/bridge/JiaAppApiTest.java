/*
 * Drives the JavaScript bridges that a QJWebView registers, JiaApp and Device, directly from test
 * code. The web view gets a WebViewDelegate whose overrides append one line per host call to a
 * shared list. Each test builds a fresh activity and web view in openAPage, calls bridge methods,
 * and then checks either that list or the last JavaScript the shadow web view evaluated. Bridge
 * calls that post work to the main looper only land once the test idles it, so the order of calls
 * and idle steps matters.
 */
package com.dalderix.view.webview.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalderix.view.webview.ShareEntity;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.webview.WebViewDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bridges a page calls on every ZXWebView, with a host that records what reaches it. */
@RunWith(RobolectricTestRunner.class)
public class JiaAppApiTest {

    /**
     * Records each delegate call in order as one string, so a whole run can be compared with a
     * single toString.
     */
    private final List<String> host = new ArrayList<>();
    private QJWebView webView;
    private JiaAppApi jiaApp;

    @Before
    public void openAPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new QJWebView(activity);
        activity.setContentView(webView);
        webView.setMDelegate(new WebViewDelegate() {
            @Override
            public void openPDF(String url, String title) {
                host.add("pdf " + url + " " + title);
            }

            @Override
            public void share(ShareEntity entity, Function2<Integer, String> callback) {
                host.add("share " + entity.getTitle());
                callback.apply(200, "app");
            }

            @Override
            public void call(String number) {
                host.add("call " + number);
            }
        });
        webView.loadUrl("https://h5.m.example/zx/");
        // The bridge is fetched from the shadow by its registered name, so it is the same object a
        // page would call.
        jiaApp = (JiaAppApi) shadowOf(webView).getJavascriptInterface("JiaApp");
    }

    @Test
    public void bridgeCallsReachTheHostOnTheUiThreadAndAnswerThePage() {
        jiaApp.share("t", "c", "https://h5.m.example/zx/", "", "ch");
        jiaApp.callNumber("10086");
        // Nothing has reached the host yet, because share and callNumber post their work to the
        // main looper rather than running it on the calling thread.
        assertTrue(host.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[share t, call 10086]", host.toString());

        jiaApp.share3("t3", "c", "https://h5.m.example/zx/", "", "ch", "onShared");
        shadowOf(Looper.getMainLooper()).idle();
        // The delegate's callback values 200 and "app" come back as a call to the function named
        // by the page, with true first.
        assertEquals("onShared(true, 200, \"app\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pdfReportGoesToTheHostUrlFirst() {
        jiaApp.watchPDFReport("{\"downloadUrl\":\"https://h5.m.example/r.pdf\",\"title\":\"报告\"}", "cb");
        // No idle is needed here: the PDF report reaches the host before any looper step, with the
        // downloadUrl and title fields taken from the JSON argument.
        assertEquals("[pdf https://h5.m.example/r.pdf 报告]", host.toString());
    }

    @Test
    public void positionReachesThePageWithDecimalPointsInAnyLocale() {
        webView.setMDelegate(new WebViewDelegate() {
            @Override
            public Double getLatitude() {
                return 31.2;
            }

            @Override
            public Double getLongitude() {
                return 121.4;
            }
        });
        Locale before = Locale.getDefault();
        // A German default locale writes decimals with commas, so the expected dotted output shows
        // that the bridge formats numbers without the default locale; finally restores the old
        // locale so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            ((DeviceApi) shadowOf(webView).getJavascriptInterface("Device")).getCurrentPosition("onPosition");
        } finally {
            Locale.setDefault(before);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Each coordinate is written with nine decimal places, so 31.2 becomes 31.200000000.
        assertEquals("onPosition(true,31.200000000,121.400000000)", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void deviceInfoCarriesTheProfile() throws Exception {
        DeviceApi device = (DeviceApi) shadowOf(webView).getJavascriptInterface("Device");
        JSONObject info = new JSONObject(device.getInfo());
        assertEquals("Y", info.getString("from-app"));
        assertEquals(webView.getContext().getPackageName(), info.getString("packageName"));
        assertEquals(device.getAppVersion(), info.getString("appVersion"));
        // the user agent carries the same device id as the page's info
        assertTrue(webView.getSettings().getUserAgentString().contains("//" + info.getString("id") + "/"));
    }
}
