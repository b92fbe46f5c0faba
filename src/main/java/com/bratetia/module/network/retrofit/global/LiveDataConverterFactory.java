/*
 * Converts a response body only when the declared return type is a parameterized BodyResource. The
 * body is read whole as text, parsed by one shared Gson into the type argument, and wrapped by
 * BodyResource.success; the body is closed afterwards whether parsing works or throws.
 */
package com.bratetia.module.network.retrofit.global;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads a response into a {@link BodyResource}: the body's JSON is parsed to the resource's type
 * argument (Object gives maps/lists). Other types are left to the next converter.
 */
public final class LiveDataConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static LiveDataConverterFactory create() {
        return new LiveDataConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Null tells Retrofit to ask the next factory; a raw BodyResource with no type argument is
        // not a ParameterizedType, so it also falls through.
        if (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != BodyResource.class) {
            return null;
        }
        final Type bodyType = ((ParameterizedType) type).getActualTypeArguments()[0];
        return (Converter<ResponseBody, BodyResource<Object>>) value -> {
            try {
                String text = value.string();
                // An empty body gives a null value rather than a Gson error.
                Object body = text.isEmpty() ? null : gson.fromJson(text, bodyType);
                // The code is always 200, because a body converter never sees the HTTP status.
                return BodyResource.success(200, body);
            } finally {
                value.close();
            }
        };
    }
}
