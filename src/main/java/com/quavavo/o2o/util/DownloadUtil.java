/*
 * Downloads a URL to a local file on a background AsyncTask and reports the outcome to a listener
 * on the main thread. download2Disk checks the URL, then starts a DownloadTask with the URL and
 * the target path. The task makes one GET request and copies the body into the file only on HTTP
 * 200. Any exception is stored in the task's fields, and onPostExecute reads those fields to
 * decide which callbacks to call.
 */
package com.quavavo.o2o.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.selsavex.common.qopenengine.IOUtil;
import com.quavavo.o2o.common.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadUtil {

    public interface OnDownloadListener {
        void onExecute(boolean success);

        /**
         * errorCod is the HTTP status for non-200 replies, -10000 for an empty or malformed URL,
         * and 0 for other failures.
         */
        void onError(int errorCod, String errorMsg);
    }

    /**
     * An empty URL calls only onError, never onExecute; target must not be null, since its path is
     * read before the task starts.
     */
    public void download2Disk(String url, File target, OnDownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(-10000, "不是有效的URL");
            }
            return;
        }
        new DownloadTask(listener).execute(url, target.getPath());
    }

    class DownloadTask extends AsyncTask<String, Integer, Boolean> {

        private OnDownloadListener listener;

        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground has finished.
         */
        private Throwable error;

        /**
         * Stays 0 unless a non-200 status or a malformed URL sets it.
         */
        private int errorCode;

        public DownloadTask(OnDownloadListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                if (params != null && params.length > 0) {
                    URL url = new URL(params[0]);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Only the connect timeout is set, so a slow reply while reading is not
                    // limited by it.
                    conn.setConnectTimeout(5000);
                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    Log.d("DOWNLOAD", "" + params[0]);
                    int respCode = conn.getResponseCode();
                    if (respCode == HttpURLConnection.HTTP_OK) {
                        String path = "";
                        if (params.length >= 2) {
                            path = params[1];
                        }
                        // A missing or empty path returns false with no error, so the listener
                        // gets onExecute(false) without onError.
                        if (TextUtils.isEmpty(path)) {
                            return false;
                        }
                        IOUtil.copyStream(conn.getInputStream(), new FileOutputStream(path));
                        return true;
                    } else {
                        errorCode = respCode;
                        // The thrown IOException is caught below, so a 404 ends as onError(404,
                        // "java.io.IOException: 404") followed by onExecute(false).
                        throw new IOException(respCode + "");
                    }
                }
            } catch (ConnectException e) {
                error = e;
            } catch (SocketTimeoutException e) {
                error = e;
            } catch (ProtocolException e) {
                error = e;
            } catch (MalformedURLException e) {
                // A malformed URL is reported with the same -10000 code that download2Disk uses
                // for an empty URL.
                errorCode = -10000;
                error = e;
            } catch (IOException e) {
                error = e;
            } catch (Throwable e) {
                error = e;
            } finally {
                // Disconnects on every path, and any failure while disconnecting is ignored.
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Throwable e) {
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (listener != null) {
                // On failure, onError comes before onExecute(false); success calls only
                // onExecute(true).
                if (!result && error != null) {
                    listener.onError(errorCode, error.toString());
                }
                listener.onExecute(result);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
