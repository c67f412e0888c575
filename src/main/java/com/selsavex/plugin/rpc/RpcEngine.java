/*
 * Runs a GET request on a new background thread and delivers exactly one Response to the listener
 * on the main thread, whether the request succeeds or fails.
 */
package com.selsavex.plugin.rpc;

import android.os.Handler;
import android.os.Looper;

import com.quavavo.o2o.common.util.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Plain HTTP calls off the main thread; the listener gets the Response on the main thread.
 */
public class RpcEngine {

    /**
     * Each call starts its own thread. There is no pool, queue or cancel.
     */
    public static void get(final String url, final ResponseListener<Response> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response res = new Response();
                HttpURLConnection conn = null;
                InputStream in = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both connect and read time out after 5000 ms. A timeout surfaces as an
                    // exception, which leaves statusCode at -1 if no status had been read.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    res.statusCode = conn.getResponseCode();
                    res.message = conn.getResponseMessage();
                    in = res.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int len; in != null && (len = in.read(buffer)) >= 0; ) {
                        out.write(buffer, 0, len);
                    }
                    res.result = new String(out.toByteArray(), Charset.forName("UTF-8"));
                } catch (Exception e) {
                    // On an exception the message is replaced by the exception's own, while
                    // statusCode and result keep whatever was set before it.
                    res.message = e.getMessage();
                } finally {
                    IoUtil.safeClose(in);
                    if (conn != null) conn.disconnect();
                }
                // Because the listener runs on the main looper, it may touch views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(res);
                    }
                });
            }
        }).start();
    }
}
