/*
 * Decorates Gson's converter factory so that a response body ending before any JSON value converts
 * to null instead of failing; requests use Gson unchanged.
 */
package com.quavavo.o2o.onkeylogin.api;

import java.io.EOFException;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 返回空处理
 * Converter factory for letting pass-through empty json response body
 */
public class EmptyJsonLenientConverterFactory extends Converter.Factory {

    private final GsonConverterFactory mGsonConverterFactory;

    public EmptyJsonLenientConverterFactory(GsonConverterFactory gsonConverterFactory) {
        mGsonConverterFactory = gsonConverterFactory;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return mGsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // The Gson converter is resolved once per declared type and reused for each response of
        // that method.
        final Converter conv = mGsonConverterFactory.responseBodyConverter(type, annotations, retrofit);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                try {
                    return conv.convert(body);
                } catch (EOFException e) {
                    //空的返回体返回空对象
                }
                // Reached only after an EOFException; any other IOException or runtime exception
                // from Gson, such as malformed JSON, still propagates to the caller.
                return null;
            }
        };
    }
}
