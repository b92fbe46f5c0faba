/*
 * Answers Gson's lookup for every Map type, whether HashMap or any other implementation, with a
 * GsonMapTypeAdapter built on the Gson given to forGson rather than the one Gson passes in. Other
 * types get null, so Gson tries its next factory.
 */
package com.telvirix.sdk.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MapAdapterFactory implements TypeAdapterFactory {

    private final Gson gson;

    private MapAdapterFactory(Gson gson) {
        this.gson = gson;
    }

    public static TypeAdapterFactory forGson(Gson gson) {
        return new MapAdapterFactory(gson);
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (Map.class.isAssignableFrom(type.getRawType())) {
            return (TypeAdapter<T>) new GsonMapTypeAdapter(this.gson);
        }
        return null;
    }

}
