/*
 * Signs each request and adds the result as headers. It builds one string from the URL without
 * scheme or query, the upper-cased method, the body text and the current time in milliseconds,
 * then computes an HMAC-SHA256 of it as lowercase hex. It also adds an MD5-based access token and
 * the timestamp. The same timestamp string appears in the signed text, the token input and the
 * timestamp header, so all three share one value.
 */
package com.quavavo.o2o.onkeylogin.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.quavavo.o2o.onkeylogin.api.MD5Utils;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SignatureInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        //HmacSHA256签名
        Request request = chain.request();
        // The signed string looks like "url=host/path&method=POST&body={...}&timestamp=<millis>".
        StringBuilder sb = new StringBuilder();
        sb.append("url=");
        String s = request.url().url().toString();
        String requestUri = s;
        if (s.indexOf("?") > 0) {
            requestUri = s.substring(0, s.indexOf("?"));
        }
        requestUri = requestUri.replace("http://", "");
        requestUri = requestUri.replace("https://", "");
        sb.append(requestUri);
        sb.append("&method=");
        String method = request.method().toUpperCase();
        sb.append(method);
        sb.append("&body=");
        String body;
        // PATCH requests and requests without a body sign an empty body part, giving
        // "...&body=&timestamp=...".
        if (!"PATCH".equals(method) && request.body() != null) {
            body = getBodyString(request.body());
        } else {
            body = "";
        }
        sb.append(body);
        sb.append("&timestamp=");
        String timeStamp = String.valueOf(System.currentTimeMillis());
        sb.append(timeStamp);
        String client_signature = signature(sb.toString(), "YOUR_SIGNATURE_KEY");
        //添加签名

        String accessToken = ServerConfig.getInstance().getUserId() + ServerConfig.getInstance().getSessionId() + timeStamp;

        // addHeader appends rather than replaces, so a request already carrying one of these names
        // would send it twice.
        Request.Builder builder = chain.request().newBuilder();
        builder.addHeader("jia-access-token", MD5Utils.getMD5(accessToken));
        builder.addHeader("timestamp", timeStamp);
        Log.d("NetworkHelper header:", "timestamp=" + timeStamp);

        // signature() returns null on failure, and in that case no client-signature header is
        // added.
        if (!TextUtils.isEmpty(client_signature)) {
            builder.addHeader("client-signature", client_signature);
        }
        Log.d("NetworkHelper header:", "client-signature=" + client_signature);

        request = builder.build();
        return chain.proceed(request);

    }

    /**
     * Reads the body into a fresh Buffer as UTF-8 whatever its Content-Type. On IOException it
     * returns an empty string, so signing still goes ahead.
     */
    private String getBodyString(RequestBody body) {
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readString(UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Computes the HMAC-SHA256 of data under key, both taken as UTF-8 bytes, and returns it as
     * lowercase hex, so 32 bytes give 64 characters. Any exception leaves rawHmac null, and the
     * method then returns null.
     */
    public String signature(String data, String key) {
        byte[] rawHmac = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("utf-8"), "HmacSHA256");
            mac.init(secretKey);
            rawHmac = mac.doFinal(data.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rawHmac == null || rawHmac.length == 0) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder(rawHmac.length * 2);

        for (byte b : rawHmac) {
            // Masking with 0xFF turns a negative byte such as -1 into 255. Values below 16 get a
            // leading zero so each byte is exactly two digits; for example, 10 becomes "0a".
            int bi = b & 0xFF;
            if (bi < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(bi));
        }
        return stringBuilder.toString();
    }
}
