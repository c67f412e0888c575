/*
 * Stand-in backend (see StubServer): the REST envelope of api/user/* (the Retrofit client,
 * onkeylogin/api): {status_code, status: "success" | "fail" | "error", msg, ...}. "fail" is a
 * business answer the app's entities read; "error" means the request itself was refused (the app
 * throws ApiError). Requests registered with StubServer.rest are checked first: client-signature
 * must be the HmacSHA256 of "url=<host/path>&method=<M>&body=<body>&timestamp=<ts>" with the
 * app's signing key, and jia-access-token = md5(user id + session + ts) names the user (user(r)).
 */
package com.selsavex.stub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Rest {
    /** The key the app signs with (SignatureInterceptor). */
    static final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";

    private Rest() {
    }

    public static JSONObject reply(int code, String msg) throws Exception {
        return new JSONObject().put("status_code", code).put("status", code == 200 ? "success" : "fail").put("msg", msg);
    }

    /** The user whose session made the access token, or null (not logged in). */
    public static Store.User user(Req r) {
        String ts = r.header("timestamp"), token = r.header("jia-access-token");
        for (Map.Entry<String, String> s : Store.sessions.entrySet()) {
            if (Qopen.md5(s.getValue() + s.getKey() + ts).equalsIgnoreCase(String.valueOf(token))) {
                return Store.users.get(s.getValue());
            }
        }
        return null;
    }

    static Object serve(Req r, StubServer.Handler h) throws Exception {
        String ts = r.header("timestamp");
        String signed = "url=" + r.host + r.path + "&method=" + r.method + "&body=" + r.bodyText() + "&timestamp=" + ts;
        if (ts == null || !hmac(signed).equalsIgnoreCase(String.valueOf(r.header("client-signature")))) {
            return new JSONObject().put("status_code", 401).put("status", "error").put("msg", "签名错误");
        }
        return h.handle(r);
    }

    private static String hmac(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGNATURE_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder b = new StringBuilder();
        for (byte x : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }
}
