/*
 * Wraps a response converter so the body is first parsed as ApiError and thrown when it reports an
 * error, and only otherwise parsed as the type the API method declares. Request bodies pass
 * straight through to the wrapped factory. Both parses come from the same wrapped factory, so its
 * end-of-input handling applies to each of them.
 */
package com.quavavo.o2o.onkeylogin.api;

import com.google.gson.JsonSyntaxException;
import com.quavavo.o2o.onkeylogin.ApiError;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 自定义错误 转换
 * Converter factory for api error parsing.
 * 1. If there is ApiError in response's body, errors will be thrown out ignoring response;
 * 2. If there is no ApiError then regular converter will take over to convert response.
 */
public class ApiErrorAwareConverterFactory extends Converter.Factory {

    public static ApiErrorAwareConverterFactory newInstance(EmptyJsonLenientConverterFactory delegate) {
        return new ApiErrorAwareConverterFactory(delegate);
    }

    private final EmptyJsonLenientConverterFactory mDelegateFactory;

    public ApiErrorAwareConverterFactory(EmptyJsonLenientConverterFactory factory) {
        mDelegateFactory = factory;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return mDelegateFactory .requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // Built once per API method, alongside the real converter, so a response needs no factory
        // lookup.
        final Converter apiErrorConverter = mDelegateFactory.responseBodyConverter(ApiError.class, annotations, retrofit);
        final Converter delegateConverter = mDelegateFactory.responseBodyConverter(type, annotations, retrofit);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                MediaType mediaType = body.contentType();
                // Reading the body consumes it, so the text is kept in a string and wrapped in a
                // fresh ResponseBody for each parse.
                String string = body.string();
                try {
                    //GsonBuilder以对象形式保存解析时会出现此异常,转换过程此处不做处理，真正转对象时再转
                    // but was BEGIN_ARRAY at line 1 column 2
                    Object object = apiErrorConverter.convert(
                            ResponseBody.create(mediaType, string));
                    // An ApiError whose isApiError() is false, or a null from an empty body, falls
                    // through to the normal conversion.
                    if (object instanceof ApiError && ((ApiError) object).isApiError()) {
                        throw (ApiError) object;
                    }
                } catch (JsonSyntaxException e) {
                    //此处捕获，不再取真正要转换的类型并转对象，并重新返回对应的类对象
                    e.printStackTrace();
                    // Thrown when the body's shape cannot map onto ApiError, for example a
                    // top-level JSON array, which then goes straight to the target type.
                    return delegateConverter.
                            convert(ResponseBody.create(mediaType, string));
                }
                return delegateConverter.
                        convert(ResponseBody.create(mediaType, string));
            }
        };
    }
}
