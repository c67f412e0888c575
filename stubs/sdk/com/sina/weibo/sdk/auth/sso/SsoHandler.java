// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): no registry serves it and
// there is no Weibo app. authorize hands the outcome WeiboShareSDK.setResult chose to the listener
// on the main looper; a completed sign-in gives a new uid and access token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final int outcome = WeiboShareSDK.getResult();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == WeiboShareSDK.RESULT_CANCEL) {
                    listener.onCancel();
                } else if (outcome == WeiboShareSDK.RESULT_ERROR) {
                    listener.onWeiboException(new WeiboException("stand-in error"));
                } else {
                    Bundle values = new Bundle();
                    values.putString("uid", String.valueOf(1000000000L + new Random().nextInt(1000000000)));
                    values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
                    values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                    values.putString("expires_in", "157679999");
                    listener.onComplete(values);
                }
            }
        });
    }

    /** Sign-in results are handed to the listener directly: nothing to take here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
