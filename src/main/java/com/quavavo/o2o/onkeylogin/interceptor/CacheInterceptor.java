/*
 * OkHttp interceptor that decides, per request, whether to use the HTTP cache, store the response
 * body in CacheManager, or fail fast when offline. Requests with a non-empty needCache header are
 * split by method. A GET gets a CacheControl that accepts stale entries when there is no network,
 * and its response Cache-Control is rewritten. Any other method proceeds normally, and a
 * successful body is stored under a key made from the URL plus, for POST, the request body.
 * Requests without the header throw NoNetworkException when Ext reports no network; otherwise they
 * pass through unchanged.
 */
package com.quavavo.o2o.onkeylogin.interceptor;

import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.onkeylogin.CacheManager;
import com.quavavo.o2o.onkeylogin.Ext;
import com.quavavo.o2o.onkeylogin.NoNetworkException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //如果请求头带有needCache字段，说明需要缓存请求数据
        if (request.header("needCache") != null && !request.header("needCache").isEmpty()) {
            // Only GET takes the HTTP-cache path; every other method, POST included, goes to the
            // CacheManager branch below.
            if("GET".equals(request.method())){
                CacheControl.Builder cacheBuilder = new CacheControl.Builder();
                // A max-age of 0 with a max-stale of 365 days lets OkHttp serve any cached entry
                // up to a year old; this control is attached only when there is no network.
                cacheBuilder.maxAge(0, TimeUnit.SECONDS);
                cacheBuilder.maxStale(365, TimeUnit.DAYS);
                CacheControl cacheControl = cacheBuilder.build();
                //如果没有网络，就强制走缓存
                if (!Ext.getsInstance().checkIfHasNetwork()) {
                    request = request.newBuilder()
                            .cacheControl(cacheControl)
                            .build();
                }
                Response response = chain.proceed(request);
                // Network state is queried a second time after the call returns, so the header
                // chosen here depends on this later check, not on the one above.
                if (Ext.getsInstance().checkIfHasNetwork()) {
                    //在有网络的情况下一定要去掉Pragma属性，否则这个属性会使Cache-Control属性失效
                    int maxAge = 0;
                    // With max-age=0 the stored entry counts as stale at once, so a later online
                    // request is not answered from the cache without going to the server.
                    return response
                            .newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", "public ," + "max-age=" + maxAge)
                            .build();
                } else {
                    //在无网络的情况下只使用缓存数据
                    return response.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", "public, only-if-cached, max-stale=172800")
                            .build();
                }
            }else {
                Response response = chain.proceed(request);
                // The cache key starts with the full URL, query string included.
                String url = request.url().toString();
                RequestBody body = request.body();
                Charset charset = Charset.forName("UTF-8");
                StringBuilder builder = new StringBuilder();
                builder.append(url);
                // Only POST appends its body. For example, a POST to .../list with body {"p":1}
                // gives the key ".../list{"p":1}", while other methods key on the URL alone.
                if(request.method().equals("POST") ) {
                    MediaType contentType = body.contentType();
                    if (contentType != null) {
                        // A charset declared on the request Content-Type takes precedence; without
                        // one, UTF-8 is used.
                        charset = contentType.charset(Charset.forName("UTF-8"));
                    }
                    Buffer requestBuffer = new Buffer();
                    try {
                        // If writing the body fails, the error is printed and the key gets an
                        // empty body part.
                        body.writeTo(requestBuffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    builder.append(requestBuffer.readString(charset));
                    requestBuffer.close();
                }
                Log.d("CacheManager", "EnhancedCacheInterceptor -> key:" + builder.toString());
                ResponseBody responseBody = response.body();
                // The request's charset is kept only when the response has no Content-Type;
                // otherwise the response's own charset, defaulting to UTF-8, replaces it.
                Charset responseCharset = charset;
                MediaType responseContentType = responseBody.contentType();
                BufferedSource source = responseBody.source();
                // Requesting Long.MAX_VALUE bytes loads the whole body into the source's buffer.
                // Reading from a clone leaves that buffer intact, so the caller can still consume
                // the returned response.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                if (responseContentType != null) {
                    responseCharset = responseContentType.charset(Charset.forName("UTF-8"));
                }
                String cacheKey = builder.toString();
                String json = buffer.clone().readString(responseCharset);
                // Only 2xx responses are stored, so error bodies never overwrite a cached entry.
                if (response.isSuccessful()) {
                    CacheManager.getInstance().putCache(cacheKey, json);

                    Log.d("CacheManager", "put cache-> key:" + cacheKey + "-> json:" + json);
                }

                return response;
            }
        }else {
            // Without needCache there is no cache fallback, so offline requests fail here before
            // reaching the network.
            if (!Ext.getsInstance().checkIfHasNetwork()) {
                throw new NoNetworkException();
            }
        }
        return chain.proceed(request);
    }
}
