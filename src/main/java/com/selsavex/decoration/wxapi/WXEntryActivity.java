/*
 * Receives WeChat SDK responses, which reach onResp through api.handleIntent, and turns them into
 * toasts, local broadcasts and sign-in. The response's transaction string picks the branch. A
 * successful login exchanges the one-time code through WXAuthService, then broadcasts the result
 * to any receiver that AuthHandler.authWechat registered. If no receiver takes it, the activity
 * signs in itself through SignInService. A share result becomes a status code that is broadcast as
 * "action.jia.share".
 */
package com.selsavex.decoration.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsavex.plugin.auth.AuthConst;
import com.selsavex.plugin.auth.WXAuthService;
import com.selsavex.plugin.login.SignInService;
import com.selsavex.plugin.share.JiaShareResponse;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.log.Log;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Callback activity for the WeChat SDK. It handles login results tagged "action.auth.wx.sign" and
 * share results tagged "com.selsavex.share".
 */
public class WXEntryActivity extends HeadActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    private DataManager dataManager;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty view is used because the screen exists only to receive the SDK callback.
        View view = new View(this);
        setContentView(view);
        dataManager = DataManager.getInstance(this);
        // Reads AuthConst.WX_APP_ID at this moment, so the id must already be set.
        api = WXAPIFactory.createWXAPI(this, AuthConst.WX_APP_ID, false);

        handleIntent(getIntent());
    }

    private synchronized void handleIntent(Intent intent) {
        // If the SDK does not accept the intent, onResp will never be called, so the screen
        // closes.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * The transaction was set on the outgoing request, and AuthHandler sets "action.auth.wx.sign"
     * for login.
     */
    private synchronized void handleResp(BaseResp resp) {
        final String action = resp.transaction;
        if ("action.auth.wx.sign".equals(action)) {
            // A response of another type leaves authResp null, so the code parameter below becomes
            // null.
            final SendAuth.Resp authResp = resp instanceof SendAuth.Resp ? (SendAuth.Resp) resp : null;

            final HashMap<String, String> params = new HashMap<String, String>();
            Log.d("WX handleIntent",
                    "transaction=" + resp.transaction + " errCode=" + resp.errCode + " state=" +
                            (authResp != null ? authResp.state : null) +
                            " openId=" + resp.openId);
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "授权拒绝", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "授权取消", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Sends the app id, the secret and grant_type authorization_code, with the SDK's
                // one-time code, for WXAuthService to exchange.
                params.put("appid", AuthConst.WX_APP_ID);
                params.put("secret", AuthConst.WX_APP_SECRET);
                params.put("grant_type", "authorization_code");
                params.put("code", authResp != null ? authResp.code : null);
                new WXAuthService(this).platform(params, new WXAuthService.DataListener() {
                    @Override public void onStart() {
                        Log.d("WX", "onStart");
                        Toast.makeText(WXEntryActivity.this, "获取授权数据", Toast.LENGTH_LONG).show();
                    }

                    @Override public void onError(String msg) {
                        Log.d("WX", "onError: " + msg);
                        Toast.makeText(WXEntryActivity.this, "获取授权数据失败", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override public void onComplete(int statusCode, JSONObject res) {
                        Log.d("WX", "onComplete: " + res.toString());
                        Toast.makeText(WXEntryActivity.this, "获取授权数据成功", Toast.LENGTH_LONG).show();
                        // AuthHandler.authWechat's listener signs in with the data when there is
                        // one; otherwise this screen does.
                        Intent authIntent = new Intent("action.auth.wx.sign");
                        authIntent.putExtra("result.auth.data", res.toString());
                        // sendBroadcast returns true only when at least one registered receiver
                        // matched the action.
                        if (LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(authIntent)) {
                            finish();
                            return;
                        }
                        SignInService service = new SignInService();
                        // Reached only when no listener-bearing receiver was waiting, so this
                        // screen signs in with the exchanged data.
                        service.validate(WXEntryActivity.this, dataManager, res, service.Weixin, true);
                        Toast.makeText(WXEntryActivity.this, "完成登录", Toast.LENGTH_LONG).show();
                    }
                });
                // the activity stays open until the auth request finishes
                return;
            // Any other error code only shows a toast, and the activity then finishes below.
            default:
                Toast.makeText(this, "授权返回", Toast.LENGTH_LONG).show();
                break;
            }
        } else if ("com.selsavex.share".equals(action)) {
            String toastStr = "分享返回";
            // 1 = denied, 2 = cancelled, 3 = completed; 0 sends no broadcast
            int status = 0;
            // Error codes other than these three leave status at 0.
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                status = 1;
                toastStr = "分享拒绝";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                status = 2;
                toastStr = "分享取消";
                break;
            case BaseResp.ErrCode.ERR_OK:
                status = 3;
                toastStr = "分享成功";
                break;
            }
            Toast.makeText(this, toastStr, Toast.LENGTH_LONG).show();
            if (status != 0) {
                JiaShareResponse response = new JiaShareResponse();
                response.setStatus(status);
                Intent responseIntent = new Intent();
                responseIntent.setAction("action.jia.share");
                responseIntent.putExtra("share_result_extra", response);
                LocalBroadcastManager.getInstance(this).sendBroadcast(responseIntent);
            }
        }
        // Every path reaches this line except the ERR_OK login branch, which returns earlier.
        finish();
    }

    /**
     * setIntent makes getIntent return the newest intent. Unlike onCreate, an intent the SDK
     * rejects does not close the screen here.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are only logged.
     */
    @Override public void onReq(BaseReq baseReq) {
        Log.d("wx", baseReq.transaction);

    }

    @Override public void onResp(BaseResp baseResp) {
        Log.d("wx", baseResp.toString());
        handleResp(baseResp);
    }
}
