/*
 * Uploads files as a multipart form to a fixed endpoint, using an upload token obtained from a
 * signing service. The token and its creation time are static, so all instances share one cached
 * token and reuse it until it is an hour old. Callers add file parts and a listener, then call
 * startUpLoad. That call shows an optional loading dialog, runs startUpLoadSyn on a background
 * thread, and reports the code, a success flag and text to the listener on the main thread. Each
 * instance generates its storage key when constructed, so one instance names one stored object.
 */
package com.quavavo.o2o.thread.parent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.thread.parent.MultipartHandler.Response;
import com.quavavo.o2o.util.LoadingDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UpLoadQiniu {

    private final String TAG = "UpLoadQiniu";

    public UpLoadQiniu(){
        this.fields.put("key", newFileName());
    }

    /**
     * With an activity, a loading dialog is shown during the upload; the no-argument constructor
     * shows none.
     */
    public UpLoadQiniu(Activity activity){
        this();
        this.activity = activity;
    }

    /**
     * Seconds. It is sent as the token's expire value and, multiplied by 1000, used as the cache
     * age limit in milliseconds.
     */
    private final long tokenExpireTime = 3600;

    /**
     * Static, so it is shared by all instances and rewritten from background threads.
     */
    private static String uploadToken;
    private static long tokenCreateTime;


    private final String upFileUrl = "https://upload.qiniu.com/";
    private Map<String, String> heades = new Hashtable<>(1);
    private Map<String, String> fields = new Hashtable<>(7);
    private Map<String, File> files = new Hashtable<>(1);

    /**
     * Builds a key from the prefix, the current time as /year/month/day/hourminute/, and the first
     * 28 of the 32 hex characters of a random UUID with its hyphens removed, followed by .jpg.
     */
    private String newFileName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("/yyyy/MM/dd/HHmm/", Locale.getDefault());
        String fileName = "qijiaapp" + simpleDateFormat.format(new Date()) + UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        return String.format("%s.jpg",fileName);
    }

    /**
     * Keyed by form field name; adding the same name again replaces the earlier file.
     */
    public UpLoadQiniu addFilePart(String fieldName,File file) {
        files.put(fieldName,file);
        return this;
    }

    private MultipartHandler handler;

    private DefaultListener listener;

    public UpLoadQiniu setListener(DefaultListener listener) {
        this.listener = listener;
        return this;
    }

    private Activity activity;

    @SuppressLint("StaticFieldLeak")
    public void  startUpLoad(){
        new AsyncTask<Void,Void,Response>(){

            private LoadingDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(activity != null){
                    dialog = new LoadingDialog(activity, "");
                    dialog.show();
                }
            }

            @Override
            protected Response doInBackground(Void... voids) {
                return startUpLoadSyn();
            }

            @Override
            protected void onPostExecute(Response response) {
                super.onPostExecute(response);

                if(dialog!= null && dialog.isShowing()){
                    dialog.dismiss();
                    dialog = null;
                }
                Log.d(TAG, "onPostExecute: " + response);
                if(listener != null){
                    boolean success = false;
                    // The listener gets the raw text by default: the response body, or the
                    // exception message when the upload failed locally.
                    String result = response.result;
                    try {
                        // Success requires HTTP 200 and a non-empty parsed URL. If parsing throws,
                        // success stays false and the raw text is passed on.
                        if (response.responseCode == HttpURLConnection.HTTP_OK) {
                            String parsed = parseUpResult(response);
                            success = !TextUtils.isEmpty(parsed);
                            if (success) {
                                result = parsed;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG,e.getMessage(),e);
                    }
                    listener.onResult(response.responseCode,success, result);
                }
            }
        }.execute();
    }

    /**
     * Reads fileID from the JSON body and prefixes it with the image host to form the returned
     * URL.
     */
    public String parseUpResult(Response response){
        JSONObject object = JSON.parseObject(response.result);
        String fileId = object.getString("fileID");
        return "https://imgmall.tg.com.cn/" + fileId;
    }

    public Response startUpLoadSyn(){
        // tokenExpireTime is in seconds, the timestamps are in milliseconds
        if(TextUtils.isEmpty(uploadToken) || (System.currentTimeMillis() - tokenCreateTime) >= tokenExpireTime * 1000){
            JSONObject object = JSON.parseObject("{}");
            object.put("category","qijiaapp");
            object.put("fileType","jpg");
            object.put("tokenModel",1);
            object.put("expire",tokenExpireTime);
            QOpenResult result = QOPENService.callSignServiceSync("applyUploadToken", object.toJSONString(), JSON.class);
            try {
                // Any failure to read the token, including a missing msg_plaintext, clears the
                // cache so the next call tries again, and returns a Response holding the error
                // text.
                org.json.JSONObject msgPlainText = result.rawJsonObject.getJSONObject("msg_plaintext");
                uploadToken = msgPlainText.getString("uploadToken");
                tokenCreateTime = System.currentTimeMillis();
            } catch (Exception e) {
                uploadToken = null;
                tokenCreateTime = 0;
                Log.e(TAG,e.getMessage(),e);
                Response failResponse = new Response();
                failResponse.result = e.getMessage();
                return failResponse;
            }
        }
        try {
            // A new handler is built on every call, replacing the field.
            handler = new MultipartHandler(upFileUrl, null);
            for (String key:heades.keySet()){
                handler.addHeaderField(key,heades.get(key));
            }
            for (String key:fields.keySet()){
                handler.addFormField(key,fields.get(key));
            }
            // The token goes in after the other form fields and before the file parts.
            handler.addFormField("token", uploadToken);
            for (String key:files.keySet()){
                handler.addFilePart(key,files.get(key));
            }
            // The handler's Response is returned as is; any exception while building or sending
            // instead becomes a Response holding the message.
            Response finish = handler.finish();
            Log.d(TAG, "startUpLoadSyn: " + finish);
            return finish;
        } catch (Exception e) {
            Log.e(TAG,e.getMessage(),e);
            Response failResponse = new Response();
            failResponse.result = e.getMessage();
            return failResponse;
        }
    }
    /**
     * Receives the HTTP code, whether a file URL was parsed, and either that URL or the raw or
     * error text.
     */
    public interface DefaultListener {
        void onResult(int code, boolean result, String msg);
    }
}
