/*
 * Static wrappers over one Gson instance, shared by all callers, that serialize objects,
 * deserialize text into a class and test whether text is a JSON container.
 */
package com.bratetia.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * Gson helpers (imported under several package names; they all point here).
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * True for a JSON object or array text; plain strings and numbers are not JSON here.
     */
    public static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            // Malformed text makes JsonParser throw JsonSyntaxException, a RuntimeException, which
            // the catch turns into false. Valid JSON such as [1,2] passes the array test.
            return JsonParser.parseString(text).isJsonObject() || JsonParser.parseString(text).isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
