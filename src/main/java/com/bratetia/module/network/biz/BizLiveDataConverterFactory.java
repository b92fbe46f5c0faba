/*
 * Retrofit asks this converter about every response type, and it accepts only parameterized
 * BizResult types. For any other type it returns null, so Retrofit tries the next converter. For
 * BizResult it parses the whole body with Gson into the full declared type, so data is built as
 * the declared T.
 */
package com.bratetia.module.network.biz;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads a response into a {@link BizResult} of the declared data type. Other types are left to
 * the next converter.
 */
public final class BizLiveDataConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static BizLiveDataConverterFactory create() {
        return new BizLiveDataConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // A raw BizResult without type arguments is also passed over.
        if (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != BizResult.class) {
            return null;
        }
        return (Converter<ResponseBody, BizResult<?>>) value -> {
            try {
                return gson.fromJson(value.charStream(), type);
            } finally {
                // Closing in finally releases the body even when Gson throws on malformed JSON.
                value.close();
            }
        };
    }
}
