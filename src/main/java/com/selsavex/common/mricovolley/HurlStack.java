/*
 * Sends one request over a fresh HttpURLConnection and reads the whole reply into memory. The
 * request supplies the URL, timeout, method index, headers and optional body. The result is a
 * NetworkResponse holding the status, the bytes and the first value of each header. I/O failures
 * propagate as IOException for the caller to map, and the connection is disconnected on every
 * path.
 */
package com.selsavex.common.mricovolley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Performs a request with HttpURLConnection. */
public class HurlStack {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    public NetworkResponse performRequest(Request<?> request) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(request.getTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            connection.setUseCaches(false);
            // The method int indexes METHODS, so 0 to 3 map to GET, POST, PUT and DELETE. Any
            // other value throws ArrayIndexOutOfBoundsException.
            connection.setRequestMethod(METHODS[request.getMethod()]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                // Set after the request's own headers, so it overrides any Content-Type the
                // request supplied.
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int statusCode = connection.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP; that case is turned
            // into an IOException here.
            if (statusCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            // Case-insensitive keys let callers find Content-Type however the server spelled it.
            // Only the first value of a repeated header is kept.
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The null key carries the status line, so it is skipped.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // From status 400 up, the body is read from the error stream, which may be null; a
            // null stream gives empty data.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        data.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new NetworkResponse(statusCode, data.toByteArray(), headers);
        } finally {
            connection.disconnect();
        }
    }
}
