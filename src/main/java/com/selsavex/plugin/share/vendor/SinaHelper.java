/*
 * Shares to Weibo through its SDK. The caller sets the public fields, then calls
 * sendMessage(type), which picks a thumbnail from the bitmap, a file, a downloaded URL or the
 * fallback resource, in that order. The message carries text, image and webpage parts and is sent
 * with any saved access token. authListener saves new tokens. Results reach listener through
 * handleWeiboResponse, then go to ShareCallback and a local broadcast. The host must forward
 * activity results to authorizeCallBack for SSO login to complete.
 */
package com.selsavex.plugin.share.vendor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsavex.plugin.share.JiaShareResponse;
import com.selsavex.plugin.share.ShareConst;
import com.selsavex.plugin.share.utils.BitmapUtil;
import com.selsavex.plugin.share.utils.DownloadUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;


public class SinaHelper {
    /**
     * resId is the drawable used whenever no other image source yields a thumbnail.
     */
    public int resId;
    public Bitmap bitmap;
    /**
     * Read when the message is built: target becomes the webpage action URL, description the text,
     * and title the default text.
     */
    public String target, imageUrl, title, description, diskPath;

    private Activity mContext;
    private ShareCallback mCallback;
    private IWeiboShareAPI api;
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;


    /**
     * Registers the app key with the SDK and prepares the SSO handler. The context must be an
     * Activity, because authListener finishes it.
     */
    public SinaHelper(Activity context, ShareCallback callback) {
        mContext = context;
        mCallback = callback;
        api = WeiboShareSDK.createWeiboAPI(context, ShareConst.WEIBO_APP_KEY);
        api.registerApp();
        mAuthInfo = new AuthInfo(context, ShareConst.WEIBO_APP_KEY, ShareConst.WEIBO_REDIRECT_URL, ShareConst.WEIBO_SCOPE);
        mSsoHandler = new SsoHandler(context, mAuthInfo);
    }

    /**
     * True only when the Weibo app is both installed and supports the share API.
     */
    public boolean isWeiBoReady() {
        return api.isWeiboAppInstalled() && api.isWeiboAppSupportAPI();
    }

    /**
     * Feed this from onActivityResult so the SSO handler can finish login and trigger
     * authListener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * A failure in any synchronous branch ends in the catch, which falls back to the resId image.
     */
    public void sendMessage(final int type) {
        try {
            Bitmap thumb = null;
            if (bitmap != null) {
                // The caller's bitmap is scaled to fit 300 but is not recycled here.
                thumb = BitmapUtil.createScaledBitmap(bitmap, 300);
            } else if (!TextUtils.isEmpty(diskPath) && new File(diskPath).exists()) {

                // This local shadows the field. It is recycled once scaled, because the thumbnail
                // is a separate bitmap. A file that fails to decode gives null, which throws on
                // scaling and leads to the default resource.
                Bitmap bitmap = BitmapFactory.decodeFile(diskPath);
                thumb = BitmapUtil.createScaledBitmap(bitmap, 300);
                bitmap.recycle();
            } else if (!TextUtils.isEmpty(imageUrl)) {
                DownloadUtil download = new DownloadUtil();
                // The download finishes later, so this method returns at once. The callback either
                // sends the downloaded bitmap or falls back to resId when it is null.
                download.download(imageUrl, 300, new DownloadUtil.OnDownloadedListener() {
                    @Override
                    public void onDownloaded(int code, Bitmap bitmap) {
                        if (bitmap == null) {
                            shareDefaultRes(type);
                        } else {
                            sendMessage(type, bitmap);
                        }
                    }
                });
                return;
            }
            if (thumb != null) {
                sendMessage(type, thumb);
            } else {
                // Thrown only to reach the catch, which shares the default resource.
                throw new Exception("use default resource");
            }
        } catch (Throwable t) {
            shareDefaultRes(type);
        }
    }

    /**
     * Sends the resId drawable scaled to 300. Any failure, such as a resource that cannot be
     * decoded, is reported as error 500. The full-size decode is recycled in finally, after the
     * separate thumbnail has been made.
     */
    private void shareDefaultRes(int type) {
        Bitmap defaultBitmap = null;
        try {
            defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
            Bitmap thumb = BitmapUtil.createScaledBitmap(defaultBitmap, 300);
            sendMessage(type, thumb);
        } catch (Throwable e) {
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.onError(500, e.getMessage());
            }
        } finally {
            if (defaultBitmap != null) {
                defaultBitmap.recycle();
            }
        }
    }

    /**
     * bmp2Bytes caps the JPEG at 32KB and recycles thumb. The same bytes serve as the image and as
     * the webpage thumbnail.
     */
    private void sendMessage(final int type, final Bitmap thumb) {
        final WeiboMultiMessage message = new WeiboMultiMessage();
        byte[] bytes = BitmapUtil.bmp2Bytes(thumb, 32);

        TextObject to = new TextObject();
        to.text = description;
        message.textObject = to;

        ImageObject io = new ImageObject();
        io.imageData = bytes;
        message.imageObject = io;

        WebpageObject mio = new WebpageObject();
        mio.identify = Utility.generateGUID();
        mio.title = "";
        mio.description = description;
        mio.actionUrl = target;
        mio.defaultText = title;
        mio.thumbData = bytes;
        message.mediaObject = mio;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds is used as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;

        // Uses an empty token when none is saved. The SDK reports any login it runs through
        // authListener.
        Oauth2AccessToken accessToken = SinaTokenKeeper.readAccessToken(mContext);
        String token = accessToken != null ? accessToken.getToken() : "";
        api.sendRequest(mContext, request, mAuthInfo, token, authListener);
    }

    /**
     * Maps errCode 0, 1 and 2 to complete, cancel and error, each with a broadcast. Any other code
     * is reported as a cancel but sends no broadcast. Nothing runs when mCallback is null.
     */
    private IWeiboHandler.Response listener = new IWeiboHandler.Response() {

        @Override
        public void onResponse(BaseResponse baseResponse) {
            if (baseResponse != null) {
                Log.d("SH", "error code: " + baseResponse.errCode);
                if (mCallback != null) {
                    // status: 3 = success, 2 = cancelled, 1 = failed, 0 = no broadcast
                    int status = 0;
                    switch (baseResponse.errCode) {
                        case 0:
                            mCallback.onComplete(baseResponse);
                            status = 3;
                            break;
                        case 1:
                            mCallback.onCancel();
                            status = 2;
                            break;
                        case 2:
                            mCallback.onError(baseResponse.errCode, baseResponse.errMsg);
                            status = 1;
                            break;
                        default:
                            mCallback.onCancel();
                            break;
                    }
                    if (status != 0) {
                        JiaShareResponse resp = new JiaShareResponse();
                        resp.setStatus(status);
                        Intent intent = new Intent();
                        intent.setAction("action.jia.share");
                        intent.putExtra("share_result_extra", resp);
                        // LocalBroadcastManager delivers only to receivers registered in this app
                        // for the action "action.jia.share".
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }
            }
        }
    };
    /**
     * On a valid session the token is saved for later shares; otherwise error 401 is reported with
     * the returned code. Only onComplete finishes the activity.
     */
    private WeiboAuthListener authListener = new WeiboAuthListener() {

        @Override
        public void onComplete(Bundle values) {
            Log.d("SH", "onComplete: " + values.toString());
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                SinaTokenKeeper.writeAccessToken(mContext, accessToken);
                Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();
            } else {
                String code = values.getString("code", "");
                Log.d("SH", "error code: " + code);
                if (mCallback != null) {
                    mCallback.onError(401, "授权失败(" + code + ")");
                }
            }
            // Runs after both the success and the failure branch.
            mContext.finish();
        }

        @Override
        public void onCancel() {
            Log.d("SH", "onCancel");
            Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
            if (mCallback != null) {
                mCallback.onCancel();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.d("SH", "onWeiboException: " + e.getMessage());
            if (mCallback != null) {
                mCallback.onError(401, e.getMessage());
            }
        }
    };

    /**
     * Hand the Intent carrying a Weibo share result to this method so the SDK can parse it and
     * call listener.
     */
    public void handleWeiboResponse(Intent data) {
        if (api != null) {
            api.handleWeiboResponse(data, listener);
        }
    }
}
