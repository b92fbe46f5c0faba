/*
 * Extends org.json's JSONArray so that nested plain JSONObject and JSONArray values become
 * JsonObject2 and JsonArray. This conversion happens when text is parsed and again when elements
 * are read. Getters turn org.json's checked JSONException into the unchecked JsonException. Bad
 * text in the string constructor gives JsonFormatException instead.
 */
package json;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collection;

import json.core.JsonFormatException;

/**
 * The app's JSON array, beside {@link JsonObject2}: an org.json JSONArray whose getters throw
 * the unchecked {@link JsonException} and whose nested values come back as JsonObject2/JsonArray.
 */
public class JsonArray extends JSONArray {

    public JsonArray() {
        super();
    }

    /**
     * A null collection gives an empty array instead of failing.
     */
    public JsonArray(Collection<?> values) {
        super(values == null ? new java.util.ArrayList<>() : values);
    }

    public JsonArray(String json) {
        super();
        try {
            // null is handed to org.json as empty text, which is not a valid array, so it throws
            // JsonFormatException just like malformed input.
            JSONArray source = new JSONArray(json == null ? "" : json);
            for (int i = 0; i < source.length(); i++) {
                // Elements are copied one by one through nested, so nested objects and arrays are
                // stored already wrapped.
                put(JsonObject2.nested(source.opt(i)));
            }
        } catch (JSONException e) {
            throw new JsonFormatException(e.getMessage(), e);
        }
    }

    @Override
    public Object opt(int index) {
        // The wrapped value is not stored back, so a raw JSONObject added with put is copied into
        // a new wrapper on every call, and changes to that wrapper do not reach the array.
        return JsonObject2.nested(super.opt(index));
    }

    @Override
    public Object get(int index) {
        try {
            return JsonObject2.nested(super.get(index));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    @Override
    public String getString(int index) {
        try {
            return super.getString(index);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }

    @Override
    public JsonObject2 getJSONObject(int index) {
        // Goes through get, so an out-of-range index throws JsonException, and a value that is not
        // an object throws the "not a JSON object" JsonException.
        Object value = get(index);
        if (value instanceof JsonObject2) {
            return (JsonObject2) value;
        }
        throw new JsonException("Value at " + index + " is not a JSON object");
    }

    @Override
    public JsonObject2 optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JsonObject2 ? (JsonObject2) value : null;
    }

    public JsonObject2 optJsonObject(int index) {
        return optJSONObject(index);
    }

    public JsonObject2 getJsonObject(int index) {
        // Unlike getJSONObject, this returns null for a missing or non-object element, because it
        // calls optJSONObject.
        return optJSONObject(index);
    }

    /** Appends the value (chat bridge lists). */
    public JsonArray add(Object value) {
        // Returns this so calls can be chained; for example, new JsonArray().add(1).add("a") gives
        // [1,"a"].
        put(value);
        return this;
    }
}
