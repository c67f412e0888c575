// Stand-in for ZXing's barcode scanner screen (com.google.zxing.client.android.CaptureActivity, a
// camera app): no camera here. It returns at once the text a run hands it, as the scan result in
// Intent.EXTRA_TEXT (RESULT_OK); with no text it is cancelled. A run sets the text with
// CaptureActivity.setScanText(...) or puts it in the launching intent's "scan_text" extra.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String EXTRA_SCAN_TEXT = "scan_text";

    private static String scanText;

    /** The text the next scan reads; null: nothing is scanned and the screen is cancelled. */
    public static void setScanText(String text) {
        scanText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
        if (text == null) {
            text = scanText;
        }
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, text));
        }
        finish();
    }
}
