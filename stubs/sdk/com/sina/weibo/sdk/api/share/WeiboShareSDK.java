// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK): no registry serves it
// and there is no Weibo app. A run chooses the outcome of shares and sign-ins with
// WeiboShareSDK.setResult(RESULT_COMPLETE | RESULT_CANCEL | RESULT_ERROR) (default: complete). A
// share's answer comes back, as from the Weibo app, in a new intent to the sending activity
// (FLAG_ACTIVITY_SINGLE_TOP), which the app passes to handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    public static final int RESULT_COMPLETE = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_ERROR = 2;

    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    static final String EXTRA_TRANSACTION = "_weibo_transaction";

    private static int result = RESULT_COMPLETE;

    /** The outcome of the next shares and sign-ins. */
    public static void setResult(int outcome) {
        result = outcome;
    }

    public static int getResult() {
        return result;
    }

    public static IWeiboShareAPI createWeiboAPI(android.content.Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                int code = result;
                Intent answer = new Intent(activity, activity.getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(EXTRA_ERR_CODE, code)
                        .putExtra(EXTRA_ERR_MSG, code == RESULT_COMPLETE ? "" : code == RESULT_CANCEL ? "cancel" : "stand-in error")
                        .putExtra(EXTRA_TRANSACTION, request.transaction);
                activity.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, RESULT_ERROR);
                response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
