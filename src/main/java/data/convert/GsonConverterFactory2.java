/*
 * Adapts a Gson instance to Converter.Factory: body converters parse a JSON string into a given
 * class, and the request converter turns an object into a JSON string. When strict is set, parse
 * or serialize failures propagate; otherwise they become a null result. It does not override
 * createResponseConverter, so that method returns the base null.
 */
package data.convert;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import json.JsonArray;
import json.JsonObject2;

public class GsonConverterFactory2 extends Converter.Factory {

    public final Gson gson;
    public final boolean strict;

    public GsonConverterFactory2(Gson gson, boolean strict) {
        this.gson = gson;
        this.strict = strict;
    }

    public static GsonConverterFactory2 createDefault() {
        // The map adapter receives a Gson created from the builder before that adapter is
        // registered, so the inner Gson lacks it, while the returned Gson has it along with
        // complex map keys and null serialization.
        GsonBuilder gsonBuilder = new GsonBuilder().enableComplexMapKeySerialization().serializeNulls();
        return create(gsonBuilder.registerTypeAdapterFactory(GsonMapAdapterFactory.create(gsonBuilder.create())).create());
    }

    public static GsonConverterFactory2 create(Gson gson) {
        return create(gson, false);
    }

    public static GsonConverterFactory2 create(Gson gson, boolean strict) {
        return new GsonConverterFactory2(gson, strict);
    }

    private Object fromJson(Class mClass, String jsonData) throws IOException {
        try {
            return gson.fromJson(jsonData, mClass);
        } catch (Exception e) {
            String msg = "数据转换出错:" + e.getMessage();
            if (strict) {
                throw e;
            } else {
                return null;
            }
        }
    }

    private String toJson(Object object) throws IOException {
        // JsonObject2 and JsonArray values are written with their own toString rather than through
        // Gson.
        if (object instanceof JsonObject2) {
            return object.toString();
        }
        if (object instanceof JsonArray) {
            return object.toString();
        }
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            String msg = "数据转换出错:" + e.getMessage();
            if (strict) {
                throw e;
            } else {
                return null;
            }
        }
    }

    @Override
    public <T> Converter<String, T> createBodyConverter(Class<T> mClass) {
        return jsonData -> (T) fromJson(mClass, jsonData);
    }

    @Override
    public Converter<Object, String> createRequestConverter() {
        return value -> toJson(value);

    }
}
