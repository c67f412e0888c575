/*
 * Downloads an image over HTTP on a fresh thread, decodes and scales it, and reports the response
 * code and the bitmap once on the main thread.
 */
package com.selsavex.plugin.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a picture off the main thread and hands it, shrunk to the given size, back on the main
 * thread. A failed fetch hands on a null bitmap.
 */
public class DownloadUtil {

    public interface OnDownloadedListener {
        void onDownloaded(int code, Bitmap bitmap);
    }

    public void download(final String url, final int size, final OnDownloadedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // code starts at -1 and stays there when no response was read. Only a 200 is
                // decoded, so for example a 404 arrives as (404, null).
                int code = -1;
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        // decodeStream returns null for data that is not an image; then nothing is
                        // scaled, and the listener gets a null bitmap with code 200.
                        Bitmap src = BitmapFactory.decodeStream(in);
                        in.close();
                        if (src != null) {
                            bitmap = BitmapUtil.createScaledBitmap(src, size);
                            // Once BitmapUtil has made the scaled copy, the full-size source is
                            // recycled to free its pixels.
                            src.recycle();
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Copied into final locals because the anonymous Runnable can only capture final
                // or effectively final variables.
                final int resultCode = code;
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloaded(resultCode, result);
                    }
                });
            }
        }).start();
    }
}
