/*
 * Runs a QQ sign-in through the Tencent SDK and reports success only after a second request has
 * fetched the union id. login stores the listener, logs the shared Tencent instance out, and
 * starts the login when no session is valid. The host activity must pass its onActivityResult data
 * to onActivityResultForTencent, which hands it to iUiListener. That listener parses the token
 * JSON into a map and a QQToken, then asks UnionInfo for the union id; its completion adds
 * "unionid" and calls onQQLoginSuccess.
 */
package com.selsavex.plugin.login.qq;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.JiaApplication;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

public class QQLogin {


    /**
     * Both listeners below read this field, so a second login call before the first finishes sends
     * the first outcome to the newer listener.
     */
    private OnQQLoginListener mOnQQLoginListener;

    public void login(Activity activity, OnQQLoginListener mOnQQLoginListener) {
        this.mOnQQLoginListener = mOnQQLoginListener;
        Tencent mTencent = QQManager.getInstance().getTencent();
        mTencent.logout(JiaApplication.getInstance().getApplicationContext());
        if (!mTencent.isSessionValid()) {
            mTencent.login(activity, "", iUiListener);
        }
    }

    public interface OnQQLoginListener {

        void onQQLoginSuccess(HashMap<String, Object> hashMap, QQToken qqToken);

        void onQQLoginError();

        void onQQLoginCancel();
    }

    /**
     * 登录操作时，处理接收到的数据
     */
    public void onActivityResultForTencent(int requestCode, int resultCode, Intent data) {
        // Without this call from the host activity's onActivityResult, iUiListener never receives
        // the login result.
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
    }

    private IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.e("QQLogin", o.toString());
            JSONObject jsonObject = JSON.parseObject(o.toString());
            final HashMap<String, Object> params = new HashMap<>();
            params.put("access_token", jsonObject.getString("access_token"));
            params.put("openid", jsonObject.getString("openid"));
            final QQToken qqToken = new QQToken("YOUR_QQ_APP_ID");
            qqToken.setOpenId(jsonObject.getString("openid"));
            // expires_in is passed on as the string the SDK returned.
            qqToken.setAccessToken(jsonObject.getString("access_token"), jsonObject.getString("expires_in"));

            UnionInfo unionInfo = new UnionInfo(JiaApplication.getInstance(), qqToken);

            // The success callback fires only from this nested listener, so the login and union id
            // requests together make one success.
            unionInfo.getUnionId(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Log.e("QQLogin", o.toString());
                    JSONObject jsonObject = JSON.parseObject(o.toString());
                    params.put("unionid", jsonObject.getString("unionid"));
                    mOnQQLoginListener.onQQLoginSuccess(params, qqToken);
                }

                @Override
                public void onError(UiError uiError) {
                    Log.d("Auth", "onUnionIdError: " + uiError.errorMessage);
                    mOnQQLoginListener.onQQLoginError();
                }

                @Override
                public void onCancel() {
                    Log.d("Auth", "onUnionIdCancel");
                    mOnQQLoginListener.onQQLoginCancel();
                }

                // A warning on the union id request is reported as a cancel, while the outer
                // onWarning below does nothing.
                @Override
                public void onWarning(int i) {
                    mOnQQLoginListener.onQQLoginCancel();
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("Auth", "onError: " + uiError.errorMessage);
            mOnQQLoginListener.onQQLoginError();
        }

        @Override
        public void onCancel() {
            Log.d("Auth", "onCancel");
            mOnQQLoginListener.onQQLoginCancel();
        }

        @Override
        public void onWarning(int i) {
        }
    };


}
