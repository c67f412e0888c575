/*
 * Runs HTTP GET and JSON POST requests on a background executor, using one shared instance from
 * getInstance. Each request opens an HttpURLConnection, sends the current default User-Agent, and
 * reports the HTTP status to the callback on the worker thread, or -1 if anything threw. The
 * User-Agent is a static field read when each request runs, so setDefaultUserAgent affects later
 * requests.
 */
package com.selsavex.tjj;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UrlConnectionStack implements IUrlStack {

    private static IUrlStack defaultInstance;
    private static String defaultUserAgent;

    private ThreadPoolExecutor executor;

    private UrlConnectionStack() {
        int cpus = Runtime.getRuntime().availableProcessors();
        // With a core size of zero and an unbounded queue, the executor starts a thread only when
        // none is alive, so requests run one after another on a single worker that ends after 30
        // idle seconds; the cpus * 2 limit is not reached.
        executor = new ThreadPoolExecutor(0, cpus * 2, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {

                    private AtomicInteger ai = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable r) {
                        // Threads are named with a counter, for example "TJJ-UCS-0" and then
                        // "TJJ-UCS-1" once the first has timed out.
                        return new Thread(r, "TJJ-UCS-" + ai.getAndIncrement());
                    }
                });
    }

    static {
        defaultUserAgent = "TJJ 1.0 (UCS/1.0)";
    }

    public static IUrlStack getInstance() {
        synchronized (UrlConnectionStack.class) {
            // Created lazily under the class lock, so concurrent first calls get the same
            // instance.
            if (defaultInstance == null) {
                defaultInstance = new UrlConnectionStack();
            }
        }
        return defaultInstance;
    }

    public static void setDefaultUserAgent(String defaultUserAgent) {
        UrlConnectionStack.defaultUserAgent = defaultUserAgent;
    }

    @Override
    public void get(final String url, final CallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 unless getResponseCode returns, so a malformed URL or an I/O failure is
                // reported as -1.
                int response = -1;
                HttpURLConnection connection = null;
                try {
                    URL uri = new URL(url);
                    connection = (HttpURLConnection) uri.openConnection();
                    connection.setRequestProperty("User-Agent", defaultUserAgent);
                    // Reading the response code sends the request and waits for the reply; the
                    // body is never read.
                    response = connection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (callBack != null) {
                    // Called after disconnect, on the executor thread, not on the caller's thread.
                    callBack.onJobDone(response);
                }
            }
        });
    }


    @Override
    public void postJson(final String url, final String data, final CallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int response = -1;
                HttpURLConnection connection = null;
                try {
                    URL uri = new URL(url);
                    connection = (HttpURLConnection) uri.openConnection();
                    connection.setRequestProperty("User-Agent", defaultUserAgent);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    OutputStream output = connection.getOutputStream();
                    // Bytes use the platform default charset; a null data string throws here, is
                    // caught, and the callback gets -1.
                    output.write(data.getBytes());
                    output.flush();
                    output.close();
                    response = connection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (callBack != null) {
                    callBack.onJobDone(response);
                }
            }
        });
    }
}
