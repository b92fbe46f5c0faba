/*
 * Hands out IConverter functions backed by a single Gson. jsonConverter turns any object into a
 * JSON string and ignores its argument, while paramConverter parses a string into the requested
 * Type. The no-argument create turns on null serialisation and complex map keys and registers
 * MapAdapterFactory.
 */
package com.telvirix.sdk.converter.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.smtt.bridge.api.IConverter;

import java.lang.reflect.Type;

public class GsonConverterFactory extends IConverter.Factory {

    private final Gson gson;

    private final boolean throwException;

    private GsonConverterFactory(Gson gson) {
        this(gson, false);
    }

    private GsonConverterFactory(Gson gson, boolean throwException) {
        this.gson = gson;
        this.throwException = throwException;
    }

    public static GsonConverterFactory create() {
        GsonBuilder builder = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeNulls();
        // builder.create() runs before the factory is registered, so the Gson given to
        // MapAdapterFactory has the same settings but not the map factory. The outer create()
        // builds the Gson that includes it.
        return create(builder.registerTypeAdapterFactory(MapAdapterFactory.forGson(builder.create())).create());
    }

    public static GsonConverterFactory create(Gson gson) {
        return create(gson, false);
    }

    public static GsonConverterFactory create(Gson gson, boolean throwException) {
        return new GsonConverterFactory(gson, throwException);
    }

    @Override
    public IConverter<Object, String> jsonConverter(Object params) {
        return gson::toJson;
    }

    @Override
    public IConverter<String, ?> paramConverter(final Type type) {
        return value -> gson.fromJson(value, type);
    }
}
