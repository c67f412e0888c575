/*
 * Supplies the application Context and a RESTFulApiService proxy built on the shared Retrofit
 * instance.
 */
package com.quavavo.o2o.onkeylogin.api;

import android.content.Context;

import com.selsavex.zixun.api.RESTFulApiService;
import com.quavavo.o2o.JiaApplication;

import retrofit2.Retrofit;

/**
 * 提供仓库的静态实现
 * Enables injection of data sources.
 */
public class Injection {

    /**
     * 获取上下文
     *
     * @return 返回上下文
     */
    public static Context provideContext() {
        return JiaApplication.getInstance().getApplicationContext();
    }

    /**
     * 提供RetrofitApi
     *
     * @return 返回RestfulApi
     */
    public static RESTFulApiService provideRESTfulApi() {
        Retrofit retrofit = RetrofitClient.defaultInstance();
        // Retrofit creates a new proxy on each call, but all of them share the single client from
        // RetrofitClient.
        return retrofit.create(RESTFulApiService.class);
    }
}
