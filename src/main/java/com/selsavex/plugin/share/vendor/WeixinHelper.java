/*
 * Shares to WeChat through its open SDK, and init must be called before any other method. share
 * picks a thumbnail from the bean's bitmap, a file, a downloaded image or the fallback resource.
 * doShare sends a webpage message when a target URL is set, and otherwise sends the image itself.
 * The share goes to the timeline or to a chat. If WeChat is missing, this is reported through
 * ShareHandler and a local broadcast.
 */
package com.selsavex.plugin.share.vendor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsavex.plugin.share.JiaShareResponse;
import com.selsavex.plugin.share.ShareBean;
import com.selsavex.plugin.share.ShareHandler;
import com.selsavex.plugin.share.utils.BitmapUtil;
import com.selsavex.plugin.share.utils.DownloadUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WeixinHelper {
    private IWXAPI api;
    private Context mContext;
    private ShareBean mBean;
    /**
     * Thumbnails are forced to 90x90, so non-square images are stretched.
     */
    private static final int THUMB_SIZE = 90;

    /**
     * Sets the api and mBean used by every other method.
     */
    public void init(Context context, String appId, ShareBean bean) {
        mContext = context;
        mBean = bean;
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void share(final boolean isTimeline) {
        Bitmap thumb = null;
        try {
            if (mBean.bitmap != null) {
                thumb = Bitmap.createScaledBitmap(mBean.bitmap, THUMB_SIZE, THUMB_SIZE, true);
            } else if (!TextUtils.isEmpty(mBean.diskPath) && new File(mBean.diskPath).exists()) {
                // The full-size decode is recycled once the 90x90 thumbnail exists. A file that
                // fails to decode throws here and leads to the resource fallback.
                Bitmap bitmap = BitmapFactory.decodeFile(mBean.diskPath);
                thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();
            } else if (!TextUtils.isEmpty(mBean.image)) {
                DownloadUtil download = new DownloadUtil();
                // The download finishes later. Its result is stored in mBean.bitmap, so doShare
                // does not recycle it. A null result passes through, and doShare then uses resId.
                download.download(mBean.image, THUMB_SIZE, new DownloadUtil.OnDownloadedListener() {
                    @Override
                    public void onDownloaded(int code, Bitmap bitmap) {
                        mBean.bitmap = bitmap;
                        doShare(isTimeline, mBean.bitmap);
                    }
                });
                return;
            }
            if (thumb != null) {
                doShare(isTimeline, thumb);
            } else {
                // Thrown only to reach the catch, which uses the resId drawable.
                throw new Exception("use default resource");
            }
        } catch (Throwable t) {
            // Failures here are only printed; no callback or broadcast is sent.
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mBean.resId);
                thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();
                doShare(isTimeline, thumb);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Expects a thumbnail, or null to use resId. Bitmaps other than mBean.bitmap are recycled when
     * thumbData is encoded.
     */
    private void doShare(boolean isTimeline, Bitmap bmp) {
        final boolean installed = api.isWXAppInstalled();
        // If WeChat is not installed, this shows a toast, reports a 204 failure through
        // ShareHandler and a status 1 broadcast to the caller's receiver, and sends nothing.
        if (!installed) {
            Toast.makeText(mContext, "未安装微信", Toast.LENGTH_LONG).show();
            ShareHandler.notifyShareDone(false, 204, "未安装微信");
            JiaShareResponse response = new JiaShareResponse();
            response.setStatus(1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action.jia.share").putExtra("share_result_extra", response));
            return;
        }
        try {
            Bitmap thumb;
            if (bmp != null) {
                thumb = bmp;
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mBean.resId);
                thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();
            }

            WXMediaMessage msg;

            // A non-empty target makes a link share. Otherwise the thumbnail bitmap is the shared
            // image, encoded as PNG.
            if (!TextUtils.isEmpty(mBean.target)) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = mBean.target;
                msg = new WXMediaMessage(webpage);
            } else {
                WXImageObject imgObj = new WXImageObject();
                // keep the bitmap alive, it is still needed for the thumbnail below
                imgObj.imageData = BitmapUtil.bmpToByteArray(thumb, false);
                msg = new WXMediaMessage(imgObj);
            }

            msg.title = mBean.title;
            msg.description = mBean.description;
            // This recycles thumb, so it must come after the image bytes above. When thumb is
            // mBean.bitmap it is kept, so a later share can still use it.
            msg.thumbData = BitmapUtil.bmpToByteArray(thumb, thumb != mBean.bitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Every request uses the same fixed transaction string.
            req.transaction = "com.selsavex.share";
            req.message = msg;
            // true sends to the timeline; false sends to a chat session.
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // When sendReq returns false, the only result is the toast.
            if (!api.sendReq(req)) {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
