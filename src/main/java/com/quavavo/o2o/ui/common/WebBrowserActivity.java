/*
 * Hosts a WebBrowserFragment that receives this activity's extras, and routes back navigation
 * through the page's script. A back press hides the keyboard, sends an optional "target_intent"
 * PendingIntent, and opens the home screen's "me" tab when the page URL has back=usercenter. It
 * then asks the page through nativeBackClick whether it handled the back. Only when the page did
 * not, or on versions before KitKat, does doBackPressed perform the real back. The activity
 * registers with two event buses in onCreate and unregisters in onDestroy. Scan results under
 * request code 100 go to HandleUtil or are shown in a copy-to-clipboard dialog.
 */
package com.quavavo.o2o.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.OttoBus;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.event.BaseEventModel;
import com.quavavo.o2o.util.ActivityManager;
import com.quavavo.o2o.util.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebBrowserActivity extends HeadActivity implements WebBrowserInterface {
    /**
     * The key is made unique per instance from the uptime at construction and is passed to the web
     * view in onStop.
     */
    private final String JSR_KEY = "wba_jsr_" + SystemClock.elapsedRealtime();
    private WebBrowserFragment fragment;
    private PendingIntent targetIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OttoBus.getBus().register(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_web_browser);
        // This stays null when the caller passed no "target_intent" extra.
        targetIntent = getIntent().getParcelableExtra("target_intent");

        fragment = new WebBrowserFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void back() {
        // Both back variants ignore any URL and go through onBackPressed, so the script check
        // still applies.
        onBackPressed();
    }

    @Override
    public void back(String url) {
        onBackPressed();
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            KeyboardUtils.hideKeyboard(WebBrowserActivity.this);
        } catch (Exception e) {
        }
        if (targetIntent != null) {
            try {
                // The PendingIntent is sent on every back press, before the page is asked, even if
                // the page then keeps this screen open.
                targetIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Log.d("WebBrowserActivity", e.getMessage(), e);
            }
        }
        if (fragment != null && fragment.getWebView() != null && !TextUtils.isEmpty(fragment.getWebView().getUrl())) {
            String back = "";
            String url = fragment.getWebView().getUrl();
            try {
                Uri uri = Uri.parse(url);
                //back=usercenter 个人中心
                back = uri.getQueryParameter("back");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The home intent starts before nativeBackClick decides, so it opens even when the
            // page handles the back itself.
            if ("usercenter".equals(back)) {
                Intent intent = new Intent("com.selsavex.decoration.action.home");
                Bundle bundle = new Bundle();
                bundle.putString("tab_type", "me");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
        javaCallJsFun(3, null);
    }

    public void doBackPressed() {
        // Calls the platform back directly and skips the overridden onBackPressed, which would
        // otherwise ask the page again.
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (fragment != null && fragment.getWebView() != null) {
            fragment.getWebView().isEmpty(JSR_KEY);
        }
    }

    /**
     * Returns the URI to the caller under "quavavo_webview_url" and closes this screen.
     */
    @Override
    public void backToUri(Uri uri) {
        Intent intent = new Intent();
        intent.putExtra("quavavo_webview_url", uri.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the activity reported as second to last is another WebBrowserActivity, its page is
        // told through nativeBackforeword.
        Activity a = ActivityManager.getInstance().secondToLastActivity();
        if (a instanceof WebBrowserActivity) {
            ((WebBrowserActivity) a).javaCallJsFun(2, null);
        }
        EventBus.getDefault().unregister(this);
        OttoBus.getBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEventModel event) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under request code 100 carry the scanned text in EXTRA_TEXT. Any other result
        // goes to the default handling.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra(android.content.Intent.EXTRA_TEXT);
            try {
                // The screen closes when HandleUtil accepts the text. When it rejects the text or
                // throws, the raw text is shown instead.
                if (HandleUtil.handUri(WebBrowserActivity.this, result)) {
                    finish();
                } else {
                    showScanResultDialog(result);
                }
            } catch (Exception e) {
                showScanResultDialog(result);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showScanResultDialog(final String data) {
        // The dialog is posted with a 300 ms delay on the handler that HeadActivity provides.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(WebBrowserActivity.this)
                        .setTitle(getString(R.string.memo))
                        .setMessage(String.format(getString(R.string.barcode_one_dimen_success), data))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context
                                        .CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("扫描结果", data);
                                clipboard.setPrimaryClip(clip);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        }, 300);
    }

    /**
     * Type 1 calls backAccept with content's string form inside single quotes, so null becomes
     * 'null'. Type 2 calls nativeBackforeword, and type 3 runs the back check. Other types do
     * nothing. When the fragment or its WebView is null, nothing runs, so a type 3 back does not
     * leave the screen. Exceptions are swallowed.
     */
    public void javaCallJsFun(int type, Object content) {
        try {
            if (null != fragment && null != fragment.getWebView()) {
                switch (type) {
                    case 1:
                        // Only this case posts to the UI thread. The other cases touch the WebView
                        // on the caller's thread.
                        runOnUiThread(() -> fragment.getWebView().loadUrl("javascript:backAccept('" + content + "')"));
                        break;
                    case 2:
                        fragment.getWebView().loadUrl("javascript:nativeBackforeword()");break;
                    case 3:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                            // The page receives the stored temp "id" value unquoted as the
                            // argument.
                            fragment.getWebView().evaluateJavascript("javascript:nativeBackClick("
                                    +dataManager.readTempData("id")+")", (value) ->{
                                // evaluateJavascript delivers a JSON-encoded result, so the string
                                // "true" arrives wrapped in quotes, which are stripped here. Any
                                // other result, including null, falls through to the real back.
                                if(value != null && "true".equals(value.replace("\"", ""))){
                                    return ;
                                }else {
                                    doBackPressed();
                                }
                            });
                        }else {
                            doBackPressed();
                        }

                        break;
                }
            }
        } catch (Exception e) {

        }
    }
}
