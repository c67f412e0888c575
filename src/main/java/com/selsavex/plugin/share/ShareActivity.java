/*
 * Hosts QQ and Weibo shares in a transparent activity that ShareHandler starts, with the channel
 * as the intent action and the content as extras. onCreate builds the matching helper and starts
 * the share, or reports an error at once when the helper is not usable or the action is unknown.
 * SDK results come back through onActivityResult and onNewIntent, which pass them to the helpers,
 * and the helpers call this activity's ShareCallback methods. Each of those sets status, notifies
 * ShareHandler's static callback, broadcasts through sendResult and finishes.
 */
package com.selsavex.plugin.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsavex.plugin.share.vendor.ShareCallback;
import com.selsavex.plugin.share.vendor.SinaHelper;
import com.selsavex.plugin.share.vendor.TencentHelper;
import com.tencent.tauth.Tencent;

/**
 * <p/>
 * 用于分享qq和sina
 *
 * @see ShareHandler
 */
public class ShareActivity extends Activity implements ShareCallback {

    private static final String TAG = ShareActivity.class.getSimpleName();

    private String title;
    private String description;
    private String target;
    private String imageUrl;
    private int resId;
    private TencentHelper tencentHelper;
    private SinaHelper sinaHelper;
    private String shareChannel;
    // 3 success, 2 cancel, 1 fail: what the last result said
    private int status = 1;
    /**
     * Set by the first sendResult; later outcomes still change status but are not broadcast again.
     */
    private boolean resultSent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A Weibo response that arrives while this activity is reused comes in as a new intent and
        // is forwarded here.
        if ("WEI_BO".equals(shareChannel)) {
            if (null != sinaHelper)
                sinaHelper.handleWeiboResponse(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blank transparent window. A tap anywhere cancels the share and finishes the activity.
        setContentView(new View(this));
        // region 透明Activity设置
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reports a cancel, so status becomes 2 and the receiver calls
                // onShareCancel.
                onCancel();
            }
        });
        // endregion

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        target = intent.getStringExtra("target");
        imageUrl = intent.getStringExtra("imageUrl");
        resId = intent.getIntExtra("resId", 0);

        switch (intent.getAction()) {
            case "QQ":
                shareChannel = "QQ";
                tencentHelper = new TencentHelper(this, ShareConst.TENCENT_APP_ID, this);
                if (!tencentHelper.isSupport()) {
                    tencentHelper = null;
                    // onError finishes the activity, but onCreate runs on; the Weibo check below
                    // is skipped because sinaHelper stays null on the QQ path.
                    onError(404, "QQ not ready");
                } else
                    tencentHelper.shareZone(intent.getBooleanExtra("shareTo", false), title, target, description, imageUrl);
                break;
            case "WEI_BO":
                shareChannel = "WEI_BO";
                sinaHelper = new SinaHelper(this, this);
                if (!sinaHelper.isWeiBoReady()) {
                    sinaHelper = null;
                    onError(404, "Weibo not ready");
                } else {
                    sinaHelper.resId = resId;
                    sinaHelper.title = title;
                    sinaHelper.target = target;
                    sinaHelper.description = description;
                    sinaHelper.imageUrl = imageUrl;
                    sinaHelper.sendMessage(1);
                }
                break;
            default:
                onError(404, "未知分享渠道");
                break;
        }
        // Also passes the launching intent to the Weibo helper, in case it already carries a
        // response.
        if ("WEI_BO".equals(shareChannel)) {
            if (null != sinaHelper)
                sinaHelper.handleWeiboResponse(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode: " + requestCode + ",resultCode: " + resultCode);
        if ("WEI_BO".equals(shareChannel)) {
            if (null != sinaHelper)
                sinaHelper.authorizeCallBack(requestCode, resultCode, data);
        }
        // Results for 10103 and 10104 are handed to the helper's listener, which sets status. For
        // 10103, 10104 and 11103 that status is broadcast to ShareHandler's receiver, unless the
        // listener's callback has already sent it.
        if ("QQ".equals(shareChannel)) {
            // request codes used by the QQ SDK
            if (10104 == requestCode) {
                Tencent.onActivityResultData(requestCode, resultCode, data, tencentHelper.getIUiListener());
            }

            if (10103 == requestCode) {
                Tencent.onActivityResultData(requestCode, resultCode, data, tencentHelper.getIUiListener());
            }
            // For 11103 no listener runs first, so the broadcast status is whatever was last set;
            // with no callback yet it is still the initial 1 and the receiver calls onShareFail.
            if (requestCode == 10104
                    || requestCode == 10103
                    || requestCode == 11103) {
                sendResult();
            }
        }
        // The activity closes 300 ms later whatever the channel or request code, unless a callback
        // has already finished it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 300);

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Broadcasts status to ShareHandler's receiver, once per share.
     */
    private void sendResult() {
        if (resultSent) {
            return;
        }
        // The flag is set before broadcasting, so a repeat call from a later callback returns at
        // once.
        resultSent = true;
        JiaShareResponse jiaShareResponse = new JiaShareResponse();
        jiaShareResponse.setStatus(status);
        Intent broadCastIntent = new Intent();
        broadCastIntent.setAction("action.jia.share");
        broadCastIntent.putExtra("share_result_extra", jiaShareResponse);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
    }

    @Override
    public void onComplete(Object o) {
        status = 3;
        // notifyShareDone clears the static callback after its first use, so a later outcome of
        // this share does not reach it.
        ShareHandler.notifyShareDone(true, 200, "success");
        sendResult();
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(int code, String msg) {
        status = 1;
        // For example, onError(404, "QQ not ready") reports code 204 with the message "QQ not
        // ready(404)".
        ShareHandler.notifyShareDone(false, 204, msg + "(" + code + ")");
        sendResult();
        Log.e(TAG, "share error:" + code + ";" + msg);
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onCancel() {
        status = 2;
        ShareHandler.notifyShareDone(false, 201, "cancel");
        sendResult();
        finish();
    }
}
