/*
 * Checks a remote service for a newer app version, then downloads and installs the package through
 * the system DownloadManager. checkNewVersion sends the package name, channel code, current
 * version and platform, and parses the raw JSON reply into a CNVResponse with fastjson.
 * downloadPackage takes that response and first looks for an existing download of the same URL. It
 * installs a finished download, reports one still in progress, or removes a failed one and
 * enqueues a fresh request. installPackage opens the downloaded file with an ACTION_VIEW intent.
 */
package com.quavavo.o2o.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bun.miitmdid.R;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.model.CNVResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {
    /**
     * On failure, success is false and result is null.
     */
    public interface CheckCallback<T> {
        void onResult(boolean success, T result);
    }

    /**
     * 检测最新版本
     *
     * @param context
     * @param callback
     */
    public static void checkNewVersion(final Context context, final CheckCallback<CNVResponse> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("package_name", "com.selsavex.decoration");
            param.put("channel_code", JiaChannel.getChannelCode());
            param.put("version_code", "5.0.9");
            param.put("platform", "Android");
            QPIManager.callNormalService(null, UrlProvider.canonicalScheme("http://package.service.example/package-service/checkVersion"), param, new ApiResultListener() {
                @Override
                public void onResult(QOpenResult request) {
                    // With a null callback the request is still sent, but its result is dropped.
                    if (null != callback) {
                        if (request.success()) {
                            Log.d("AppManager", request.rawJsonObject.toString());
                            // Re-serializes the reply's JSON object and maps it onto CNVResponse;
                            // a parse error is not caught here.
                            callback.onResult(true, JSON.parseObject(request.rawJsonObject.toString()
                                    , CNVResponse.class));
                        } else {
                            callback.onResult(false, null);
                        }
                    }
                }
            }, false);
        } catch (JSONException e) {
            // A failure to build the request parameters is reported to the callback as a failed
            // check, so callers get a result either way.
            Log.e("AppManager", e.getMessage(), e);

            if (null != callback) {
                callback.onResult(false, null);
            }
        }
    }

    /**
     * 下载app安装包
     *
     * @param context
     * @param cnvResponse
     */
    public static void downloadPackage(final Context context, CNVResponse cnvResponse) {
        // Without a response or a download URL there is nothing to fetch, so this returns quietly.
        if (null == cnvResponse || TextUtils.isEmpty(cnvResponse.download_url)) {
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        boolean downloading = false;
        long downloadId = -1;
        String filePath = null;
        String mimeType = null;
        // Meaningful only when a matching download is found; downloading stays false otherwise.
        int status = DownloadManager.STATUS_RUNNING;

        // The query has no filter, so the cursor holds every download DownloadManager knows about;
        // the loop stops at the first one whose URI equals download_url exactly.
        Cursor cursor = dm.query(query);
        int idIdx = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
        int urlIdx = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
        int statusIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int pathIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
        int mimeIdx = cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);

        while (cursor.moveToNext()) {
            final String url = cursor.getString(urlIdx);
            if (!url.equals(cnvResponse.download_url)) {
                continue;
            }
            downloading = true;
            status = cursor.getInt(statusIdx);
            downloadId = cursor.getLong(idIdx);
            filePath = cursor.getString(pathIdx);
            mimeType = cursor.getString(mimeIdx);
            break;
        }

        cursor.close();
        if (downloading) {
            if (status == DownloadManager.STATUS_FAILED) {
                // The failed record is removed and control falls through to enqueue a new download
                // of the same URL.
                dm.remove(downloadId);
            } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // filePath comes from COLUMN_LOCAL_URI, so it is a URI string that installPackage
                // parses as it stands.
                installPackage(context, filePath, mimeType);
                return;
            } else {
                Toaster.show("最新版本正在后台下载中...");
                return;
            }
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(cnvResponse.download_url));
        request.addRequestHeader("User-Agent", "QUAVAVO APP/5.0.9");
        // Names the file from the channel and version, e.g. channel_code "abc" and version "5.1.0"
        // give quavavo_u_abc_5.1.0.apk in the public Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "quavavo_u_" + cnvResponse.channel_code + "_" + cnvResponse.version + ".apk");
        request.setTitle(context.getString(R.string.app_name) + ":" + cnvResponse.version);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(true);
        dm.enqueue(request);
        Toaster.show("最新版本正在后台下载中...");
    }

    public static void installPackage(Context context, String packageUri, String mimeType) {
        if (null == context || TextUtils.isEmpty(packageUri)) {
            return;
        }
        // DownloadManager may not report a media type, so the package archive type is used
        // instead.
        if (TextUtils.isEmpty(mimeType)) {// default mime
            mimeType = "application/vnd.android.package-archive";
        }
        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(packageUri), mimeType);
        context.startActivity(intent);
    }
}
