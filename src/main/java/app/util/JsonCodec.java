/*
 * Converts objects to and from JSON text through the one Gson held by the single INSTANCE, so
 * every caller shares the same converter settings.
 */
package app.util;

import com.google.gson.Gson;

/**
 * The app's JSON codec (one shared Gson).
 */
public final class JsonCodec {

    private static final JsonCodec INSTANCE = new JsonCodec();

    private final Gson gson = new Gson();

    public static JsonCodec getInstance() {
        return INSTANCE;
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
