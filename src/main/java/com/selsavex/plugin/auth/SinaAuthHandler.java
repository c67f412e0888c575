/*
 * Drives Weibo SSO for a host Activity. The constructor registers with the Weibo share SDK and
 * builds AuthInfo and SsoHandler from AuthConst. authorize starts SSO, and the host must pass its
 * onActivityResult data to authorizeCallBack. When the token is valid, AuthListener fetches the
 * user profile through SinaAuthService and broadcasts its JSON as
 * "action.auth.wei.bo.notification" for AuthHandler's receiver. Each AuthListener callback
 * finishes the host.
 */
package com.selsavex.plugin.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

public class SinaAuthHandler {

    /**
     * The host activity: it is used for toasts and broadcasts and is finished when authorization
     * ends.
     */
    private Activity mContext;
    private IWeiboShareAPI  api;

    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;

    AuthListener authListener = new AuthListener();

    public SinaAuthHandler(Activity ctx) {
        mContext = ctx;
        // About: 创建微博 SDK 接口实例
        api = WeiboShareSDK.createWeiboAPI(ctx, AuthConst.WEIBO_APP_KEY);
        // About: 注册到新浪微博
        api.registerApp();

        // Key, redirect URL and scope are read here, so initSinaHandler must already have filled
        // them in.
        mAuthInfo = new AuthInfo(ctx, AuthConst.WEIBO_APP_KEY, AuthConst.WEIBO_REDIRECT_URL, AuthConst.WEIBO_SCOPE);

        mSsoHandler  = new SsoHandler(ctx, mAuthInfo);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void authorize() {
        // 进行授权
        mSsoHandler.authorize(authListener);
        // When the Weibo app is missing or does not support the API, the host is finished right
        // after authorize is called.
        if (!(api.isWeiboAppInstalled() && api.isWeiboAppSupportAPI())) {
            mContext.finish();
        }
    }

    public class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Log.d("SH", "onComplete: " + values.toString());
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid session takes the else branch, which reads an error "code" from the same
            // bundle.
            if (mAccessToken.isSessionValid()) {
                Log.e("ATUH", "" + mAccessToken.getUid());
                Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();

                SinaAuthService service = new SinaAuthService();
                // Only onComplete broadcasts; onError only shows a toast, so the waiting receiver
                // gets nothing.
                service.getUserInfo(mAccessToken.getUid(), mAccessToken.getToken(), new SinaAuthService.DataListener() {

                    @Override public void onStart() {
                        Toast.makeText(mContext, "获取用户信息", Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onError(String msg) {
                        Toast.makeText(mContext, "用户信息获取失败:" + msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onComplete(int statusCode, JSONObject res) {
                        Intent intent = new Intent("action.auth.wei.bo.notification");
                        intent.putExtra("result.auth.data", res.toString());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                });
            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                String code = values.getString("code", "");
                Log.d("SH", "error code: " + code);
                Toast.makeText(mContext, "授权失败(" + code + ")", Toast.LENGTH_SHORT).show();
            }
            // Runs in both branches, before the user info request has answered.
            mContext.finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.d("SH", "onWeiboException: " + e.getMessage());
            Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
            mContext.finish();
        }

        @Override
        public void onCancel() {
            Log.d("SH", "onCancel");
            Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
            mContext.finish();
        }
    }
}
