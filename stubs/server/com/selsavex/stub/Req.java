/* Stand-in backend (see StubServer): one request that arrived, and how to answer it. */
package com.selsavex.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    public final String method, host, path, query;
    public final byte[] body;
    /** Query parameters, then (for a url-encoded body, whatever its Content-Type) form fields. */
    public final Map<String, String> params = new LinkedHashMap<>();
    private final HttpExchange ex;
    /** The answer: status, content type (null: by the handler's result) and the text sent. */
    public int status = 200;
    public String contentType;
    public volatile String reply;

    Req(HttpExchange ex) throws Exception {
        this.ex = ex;
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
        path = ex.getRequestURI().getRawPath();
        query = ex.getRequestURI().getRawQuery();
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            body = out.toByteArray();
        }
        parse(query);
        String text = bodyText().trim();
        if (!text.isEmpty() && !text.startsWith("{") && !text.startsWith("[") && text.contains("=")
                && !String.valueOf(header("Content-Type")).startsWith("multipart/")) {
            parse(text);
        }
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) return;
        for (String kv : form.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public JSONObject json() throws Exception {
        return new JSONObject(bodyText());
    }

    @Override
    public String toString() {
        return method + " " + host + path + (query == null ? "" : "?" + query)
                + (body.length == 0 ? "" : " body=" + (body.length > 300 ? bodyText().substring(0, 300) + "..." : bodyText()));
    }
}
