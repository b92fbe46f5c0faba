/*
 * Extends org.json's JSONObject so that values come back wrapped. nested turns plain JSONObject
 * and JSONArray values into JsonObject2 and JsonArray, and opt and get write the wrapper back
 * under its key, so later reads and edits hit the same instance. Checked JSONException from the
 * getters and put becomes JsonException, while bad text in the string constructor gives
 * JsonFormatException. get and getString return null for a missing or JSON-null key, but the typed
 * getters still throw. put stores any Collection as a JsonArray.
 */
package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import json.core.JsonFormatException;

/**
 * The app's JSON object (imported under several package names; they all point here): an
 * org.json JSONObject whose getters and put throw the unchecked {@link JsonException}, and whose
 * nested objects/arrays come back as JsonObject2 / {@link JsonArray}. As with fastjson's JSONObject,
 * get and getString give null for a missing or null value (the callers check for null).
 */
public class JsonObject2 extends JSONObject {

    public JsonObject2() {
        super();
    }

    public JsonObject2(Map<?, ?> map) {
        // A null map gives an empty object instead of failing.
        super(map == null ? new java.util.HashMap<>() : map);
    }

    public JsonObject2(String json) {
        super();
        try {
            // null is parsed as empty text, which is not a valid object, so it throws
            // JsonFormatException just like malformed input.
            JSONObject source = new JSONObject(json == null ? "" : json);
            java.util.Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are copied in their raw org.json types; nested objects and arrays are
                // wrapped only when opt or get first reads them.
                super.put(key, source.opt(key));
            }
        } catch (JSONException e) {
            throw new JsonFormatException(e.getMessage(), e);
        }
    }

    static Object nested(Object value) {
        // This test must stay ahead of the JSONObject test, because every JsonObject2 is also a
        // JSONObject and would otherwise be copied.
        if (value instanceof JsonObject2 || value instanceof JsonArray) {
            return value;
        }
        if (value instanceof JSONObject) {
            // A raw value is rebuilt by reparsing its toString, so the result is a copy, and later
            // changes to the original do not reach it. Strings, numbers, null and JSONObject.NULL
            // fall through unchanged.
            return new JsonObject2(value.toString());
        }
        if (value instanceof JSONArray) {
            return new JsonArray(value.toString());
        }
        return value;
    }

    @Override
    public Object opt(String name) {
        return keepNested(name, super.opt(name));
    }

    private Object keepNested(String name, Object value) {
        Object wrapped = nested(value);
        // When nested made a new wrapper, it replaces the raw value under the same name, so a
        // second read returns the same instance and edits to it stay inside this object.
        if (wrapped != value) {
            put(name, wrapped);
        }
        return wrapped;
    }

    @Override
    public Object get(String name) {
        // isNull is true both for a missing key and for JSON null, so both return null instead of
        // throwing; for example, {"a":null} gives null for "a" and for "b".
        if (isNull(name)) {
            return null;
        }
        try {
            return keepNested(name, super.get(name));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    @Override
    public String getString(String name) {
        if (isNull(name)) {
            return null;
        }
        try {
            // Other values are turned into text by org.json; for example, the number 5 gives "5".
            return super.getString(name);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    @Override
    public int getInt(String name) {
        try {
            // Unlike get, a missing or null key throws JsonException here, and org.json accepts
            // numeric strings, so "12" reads as 12.
            return super.getInt(name);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    @Override
    public long getLong(String name) {
        try {
            return super.getLong(name);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    @Override
    public double getDouble(String name) {
        try {
            return super.getDouble(name);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    /** Whether the name is present (chat bridge reads settings only when their key is given). */
    public boolean hasKey(String name) {
        // Also true for a key holding JSON null, where get returns null; for example, {"a":null}
        // gives true here.
        return has(name);
    }

    /** The boolean under the name, or the fallback when it is absent or not a boolean. */
    public boolean getBoolean(String name, boolean fallback) {
        // org.json's optBoolean also accepts the strings "true" and "false", ignoring case.
        return optBoolean(name, fallback);
    }

    @Override
    public boolean getBoolean(String name) {
        try {
            return super.getBoolean(name);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    @Override
    public JsonObject2 getJSONObject(String name) {
        // Goes through get, so a missing key yields null, fails the instanceof test and throws the
        // "not a JSON object" JsonException instead of returning null.
        Object value = get(name);
        if (value instanceof JsonObject2) {
            return (JsonObject2) value;
        }
        throw new JsonException("Value at " + name + " is not a JSON object");
    }

    @Override
    public JsonArray getJSONArray(String name) {
        Object value = get(name);
        if (value instanceof JsonArray) {
            return (JsonArray) value;
        }
        throw new JsonException("Value at " + name + " is not a JSON array");
    }

    @Override
    public JsonObject2 optJSONObject(String name) {
        // opt stores the wrapper back under the name, so repeated calls return the same
        // JsonObject2; a missing key or a value of another type gives null.
        Object value = opt(name);
        return value instanceof JsonObject2 ? (JsonObject2) value : null;
    }

    @Override
    public JsonArray optJSONArray(String name) {
        Object value = opt(name);
        return value instanceof JsonArray ? (JsonArray) value : null;
    }

    public JsonObject2 optJsonObject(String name) {
        return optJSONObject(name);
    }

    public JsonArray optJsonArray(String name) {
        return optJSONArray(name);
    }

    /** The nested object at name, or null when there is none. */
    public JsonObject2 getJsonObject(String name) {
        // Does not throw where getJSONObject would, because it goes through optJSONObject.
        return optJSONObject(name);
    }

    /** The nested array at name, or null when there is none. */
    public JsonArray getJsonArray(String name) {
        return optJSONArray(name);
    }

    @Override
    public JsonObject2 put(String name, Object value) {
        // org.json removes the key when the value is null, and it throws for a null name or a NaN
        // or infinite number; here those throws surface as JsonException.
        try {
            // As with fastjson, a collection is written as a JSON array (org.json would write its toString).
            super.put(name, value instanceof java.util.Collection ? new JsonArray((java.util.Collection<?>) value) : value);
            return this;
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    public JsonObject2 putValue(String name, Object value) {
        return put(name, value);
    }

    public JsonObject2 putInt(String name, int value) {
        return put(name, value);
    }

    @Override
    public JsonObject2 put(String name, boolean value) {
        // The primitive overloads box the value and route it through put(String, Object), so every
        // write gets the same exception wrapping and returns JsonObject2 for chaining; for
        // example, put("x", Double.NaN) throws JsonException.
        return put(name, (Object) value);
    }

    @Override
    public JsonObject2 put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public JsonObject2 put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public JsonObject2 put(String name, double value) {
        return put(name, (Object) value);
    }
}
