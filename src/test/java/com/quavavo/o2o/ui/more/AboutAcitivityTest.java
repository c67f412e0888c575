/*
 * Covers two screens. The about page loads the URL from its "url" extra and switches to the
 * bundled error page when its WebViewClient reports an error. Tapping the web view then reloads
 * the original URL. The log viewer lists the files in DataManager's log directory in a spinner and
 * loads the chosen file into a WebView.
 */
package com.quavavo.o2o.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.ui.common.LogViewActivity;
import com.selsavex.decoration.R;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The about page and the log viewer it leads to. */
@RunWith(RobolectricTestRunner.class)
public class AboutAcitivityTest {

    @Test
    public void aboutPageShowsItsUrlAndTheErrorPageOnFailure() {
        // as MainActivity does at start
        Toaster.init(CrashApplication.getInstance(), RuntimeEnvironment.getApplication());
        Intent intent = new Intent("about").putExtra("url", "https://h5.m.example/about/");
        AboutAcitivity activity = Robolectric.buildActivity(AboutAcitivity.class, intent).setup().get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.title_bar)).getText().toString());
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://h5.m.example/about/", shadowOf(webView).getLastLoadedUrl());

        // Robolectric's WebView loads nothing, so the client's error callback is called by hand to
        // reach the error branch.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://h5.m.example/about/");
        assertEquals("file:///android_asset/quavavo/error-page/error.html", shadowOf(webView).getLastLoadedUrl());
        // A tap on the error page must bring back the address the failed load used.
        webView.performClick();
        assertEquals("https://h5.m.example/about/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void logViewerListsAndShowsTheLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage state and write permission are set before DataManager.instance is cleared, so
        // the fresh instance is built under them when getmLogDir is read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DataManager.instance = null;
        File log = new File(DataManager.getInstance().getmLogDir(), "app.log");
        try (FileWriter w = new FileWriter(log)) {
            w.write("started\n");
        }

        LogViewActivity activity = Robolectric.buildActivity(LogViewActivity.class).setup().get();
        // Idling runs work the viewer posted at start before the spinner and the WebView are read.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(1, spinner.getCount());
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("file://" + log.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());
    }
}
