/*
 * Builds the single Retrofit instance used for API calls, with a lenient Gson parser behind the
 * error-aware and empty-body converters, RxJava 2 call adapters and an OkHttp client. The client
 * verifies TLS against the platform trust store, keeps cookies in Ext's store, runs header,
 * logging, cache and signature interceptors, and caches responses on disk. defaultInstance builds
 * all this on first use and returns the same object afterwards. initClient makes a new client each
 * time it is called.
 */
package com.quavavo.o2o.onkeylogin.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavavo.o2o.onkeylogin.Ext;
import com.quavavo.o2o.onkeylogin.interceptor.CacheInterceptor;
import com.quavavo.o2o.onkeylogin.interceptor.HeaderInterceptor;
import com.quavavo.o2o.onkeylogin.interceptor.SignatureInterceptor;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit客户端封装
 */
public class RetrofitClient {

    public static Retrofit defaultRetrofitClient;

    /**
     * 获取客户端实例
     */
    public static Retrofit defaultInstance() {
        // Checks once without the lock for the common path and again inside it, so two threads
        // arriving together build only one instance.
        if (defaultRetrofitClient == null) {
            synchronized (RetrofitClient.class) {
                if (defaultRetrofitClient == null) {
                    Gson gson = new GsonBuilder()
                            .setLenient()// json宽松
                            .create();

                    // The base URL is read only here, so a later change in ServerConfig does not
                    // reach the cached instance.
                    defaultRetrofitClient = new Retrofit.Builder()
                            .client(defaultOkHttpClient())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(ApiErrorAwareConverterFactory.newInstance(new EmptyJsonLenientConverterFactory(GsonConverterFactory.create(gson))))
                            .baseUrl(ServerConfig.getInstance().getBaseUrl())
                            .build();
                }
            }
        }
        return defaultRetrofitClient;
    }


    public static OkHttpClient initClient() {
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first manager the factory returns and casts it, because OkHttp needs the
            // X509TrustManager itself alongside the socket factory.
            X509TrustManager xtm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            TrustManager[] trustManagers = new TrustManager[]{xtm};
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslcontext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, xtm)
                    .addInterceptor(new HeaderInterceptor())
                    .cookieJar(new JavaNetCookieJar(new CookieManager(Ext.getsInstance().getCookieStore(), CookiePolicy.ACCEPT_ALL)))
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);

            if (ServerConfig.getInstance().isLogEnable()) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                // Added after HeaderInterceptor, so it logs the request as that interceptor passes
                // it on; full bodies are logged only when ServerConfig enables it.
                builder.interceptors().add(interceptor);
            }

            // 10 * 1024 * 1024 = 10,485,760 bytes, the on-disk limit for the response cache.
            int cacheSize = 10  * 1024 * 1024;
            CacheInterceptor cacheInterceptor = new CacheInterceptor();
            File httpCacheDirectory = new File(Ext.getApplication().getCacheDir(), "cache");
            Cache cache = new Cache(httpCacheDirectory, cacheSize);

            builder.addInterceptor(cacheInterceptor);
            // The same CacheInterceptor instance runs twice: as an application interceptor around
            // the whole call, and as a network interceptor only for requests that actually reach
            // the network.
            builder.addNetworkInterceptor(cacheInterceptor);
            // Added after the cache interceptor, so in the network chain it sees the request after
            // that interceptor has run.
            builder.addNetworkInterceptor(new SignatureInterceptor());//签名拦截器
            builder.cache(cache);

            return builder.build();
        } catch (Exception e) {
            // Wraps the checked exceptions from trust and SSL setup, so a failure surfaces when
            // the Retrofit instance is first built.
            throw new RuntimeException(e);
        }

    }

    public static OkHttpClient defaultOkHttpClient() {
        // Nothing is cached here: each call builds a separate client with its own Cache object
        // over the same directory.
        return initClient();
    }
}
