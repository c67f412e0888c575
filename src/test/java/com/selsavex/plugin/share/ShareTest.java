/*
 * Exercises the share panel end to end under Robolectric. Each test opens the panel through
 * SharePop, its Builder, the page bridge or ShareHandler directly, then taps one target and
 * inspects the Intent the panel started. The callback appends "kind status" strings to one shared
 * list, so each assertion compares the exact sequence of outcomes. QQ and Weibo outcomes arrive
 * only once the started ShareActivity is run, with the QQ result chosen beforehand through
 * Tencent.setResult. The main looper is drained between steps so that work posted to it runs
 * before anything is checked.
 */
package com.selsavex.plugin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalderix.view.webview.bridge.JiaAppApi;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.ui.common.WebBrowserActivity;
import com.quavavo.o2o.ui.common.WebBrowserFragment;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.ui.share.SharePop;
import com.selsavex.decoration.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The share panel hands each target's message to its SDK and the result to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    // WeChat's signing certificate, which the served OpenSDK checks before it sends anything
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355"
            + "04061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a6865"
            + "6e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d"
            + "70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573"
            + "656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e6365"
            + "6e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b3009060355"
            + "04061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a6865"
            + "6e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d"
            + "70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573"
            + "656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e6365"
            + "6e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfb"
            + "e7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e32"
            + "54c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101"
            + "050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd"
            + "8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6a"
            + "ce57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b"
            + "891499";

    /**
     * Holds one entry per callback, in call order. JUnit 4 builds a new instance for each test, so
     * the list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Records the kind of outcome and the response status, so "[fail 1]" means exactly one
     * failure, with status 1.
     */
    private final JiaShareCallBack callBack = new JiaShareCallBack() {
        @Override
        public void onShareSuccess(JiaShareResponse response) {
            results.add("success " + response.getStatus());
        }

        @Override
        public void onShareFail(JiaShareResponse response) {
            results.add("fail " + response.getStatus());
        }

        @Override
        public void onShareCancel(JiaShareResponse response) {
            results.add("cancel " + response.getStatus());
        }
    };
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The result is set through a static call, so without this reset a test that sets an error
        // or a cancel would leak it into whichever test runs next.
        Tencent.setResult(Tencent.RESULT_COMPLETE);
    }

    /** Taps the panel's button for the target (0 WeChat, 1 moments, 2 QQ, 3 Qzone, 4 Weibo). */
    private Intent tap(int target) {
        // Draining first lets the dialog opened by show() appear before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup targets = ShadowDialog.getLatestDialog().findViewById(R.id.share_layout);
        // The child index is the target number, so the order of the layout's children must match
        // the list above.
        targets.getChildAt(target).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric returns null here when the tap started nothing, as in the tests where WeChat
        // is absent and the return value is ignored.
        return shadowOf(app).getNextStartedActivity();
    }

    private ActivityController<ShareActivity> runShareActivity(Intent intent) {
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        // setup() drives the activity to resumed, and the idle lets its posted work reach the SDK
        // and pass the outcome to the callback.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void wechatMomentsGetTheLinkWithThePicture() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package carries WECHAT_CERT so the SDK finds the app and accepts its signature; the
        // failure test below installs nothing.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(app.getPackageManager()).installPackage(wechat);

        // The bitmap set here is what ends up as thumbData; the test checks only that some bytes
        // were produced, not their content.
        new SharePop(activity).setData("好图", "这张效果图", "https://tu.example/p/1", null, "Images")
                .setBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888))
                .show(new View(activity), "11111", callBack);
        Intent sent = tap(1);

        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The request is rebuilt from the extras, the same way the receiving app would read it.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("好图", req.message.title);
        assertEquals("这张效果图", req.message.description);
        assertEquals("https://tu.example/p/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void wechatMissingIsReportedAsFailure() {
        new SharePop(activity).setData("好图", "这张效果图", "https://tu.example/p/1", null, "Images")
                .show(new View(activity), "1100", callBack);
        // With no package installed the tap starts nothing, and the failure reaches the callback
        // during the idle inside tap.
        tap(0);
        assertEquals("[fail 1]", results.toString());
    }

    @Test
    public void qqGetsTheMessageAndItsFailureReachesTheCaller() {
        new SharePop.Builder(activity).setTitle("标题").setDescription("正文").setShareUrl("https://h5.example/a")
                .setImageUrl("https://img.example/a.jpg").setChannel("webview").show("11111", callBack);
        Intent intent = tap(2);
        assertEquals("QQ", intent.getAction());
        assertEquals("标题", intent.getStringExtra("title"));
        assertEquals("正文", intent.getStringExtra("description"));
        assertEquals("https://h5.example/a", intent.getStringExtra("target"));
        assertEquals("https://img.example/a.jpg", intent.getStringExtra("imageUrl"));
        // The default passed here is true, so the assertion passes only when the extra is present
        // and set to false.
        assertFalse(intent.getBooleanExtra("shareTo", true));

        // The error must be chosen before ShareActivity runs, because the QQ call happens while it
        // starts; it surfaces as "fail 1".
        Tencent.setResult(Tencent.RESULT_ERROR);
        runShareActivity(intent);
        assertEquals("[fail 1]", results.toString());
    }

    @Test
    public void bridgeShareInTheBrowserAnswersThePage() {
        // HandleUtil resolves the page address to the Intent that opens the in-app browser.
        Intent link = HandleUtil.parseUri(app, "http://h5.m.example/zx/", null).intent;
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, link).setup().get();
        // The browser's fragment sits in android.R.id.content, and its web view exposes the bridge
        // object named "JiaApp".
        QJWebView webView = ((WebBrowserFragment) browser.getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
        ((JiaAppApi) shadowOf(webView).getJavascriptInterface("JiaApp")).share3("标题", "正文", "https://h5.example/a", "", "ch", "onShared");
        tap(0); // the page's panel offers WeChat and moments; WeChat isn't installed here
        // The page is answered by evaluating a call to the callback name passed to share3; only
        // the first two arguments are fixed, so only the prefix is compared.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("onShared(true, 204, "));
    }

    @Test
    public void qqActivityResultBroadcastsTheListenersOutcome() {
        ShareBean bean = new ShareBean();
        bean.title = "标题";
        bean.description = "正文";
        // postShare is expected to accept the share and start ShareActivity, whose Intent is
        // picked up two lines below.
        assertTrue(new ShareHandler(activity).postShare(3, bean, callBack));
        // Setting cancel after posting still works, since the SDK call happens only once
        // ShareActivity runs.
        Tencent.setResult(Tencent.RESULT_CANCEL);
        ShareActivity share = runShareActivity(shadowOf(app).getNextStartedActivity()).get();
        // The outcome reaches the callback only after this result is delivered, and the idle that
        // follows lets it arrive before the check.
        share.onActivityResult(10104, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel 2]", results.toString());
    }

    @Test
    public void aShareEndedWithoutTheAppsAnswerStillAnswersItsCaller() {
        ShareBean bean = new ShareBean();
        bean.title = "标题";
        bean.description = "正文";
        bean.resId = R.drawable.share_logo;
        ShareHandler handler = new ShareHandler(activity);
        assertTrue(handler.postShare(0, bean, callBack)); // WeChat isn't installed here
        // Draining here delivers the first share's failure before the second share starts, which
        // fixes the order "fail 1" then "cancel 2".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handler.postShare(4, bean, callBack));
        ShareActivity share = runShareActivity(shadowOf(app).getNextStartedActivity()).get();
        // Weibo never answers, yet closing the activity still gives the caller a cancel, status 2.
        share.getWindow().getDecorView().performClick(); // dismissed before Weibo answers
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail 1, cancel 2]", results.toString());
    }

    @Test
    public void weiboAnswersThroughTheNewIntent() {
        new SharePop.Builder(activity).setTitle("标题").setDescription("正文").setShareUrl("https://h5.example/a")
                .show("11111", callBack);
        Intent intent = tap(4);
        assertEquals("WEI_BO", intent.getAction());
        ActivityController<ShareActivity> share = runShareActivity(intent);
        // The Intent ShareActivity started is handed back to it as its new intent, which is where
        // the Weibo answer is read, giving "success 3".
        share.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals("[success 3]", results.toString());
    }
}
