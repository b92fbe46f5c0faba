/*
 * Reads any JSON value recursively into Java objects. Objects become ordered maps and arrays
 * become lists, while strings, booleans and null map directly. Numbers without a fraction become
 * Long and others Double. Writing hands the value's runtime class to the given Gson.
 */
package com.telvirix.sdk.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON objects into maps keeping whole numbers as Long (Gson would make every number a
 * Double); writes maps with the Gson it was given.
 */
class GsonMapTypeAdapter extends TypeAdapter<Object> {

    private final Gson gson;

    GsonMapTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        // Arrays and objects recurse through read, so nested numbers get the same Long handling.
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    // A repeated key keeps the last value.
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // On a NUMBER token nextString returns the literal text.
                String text = in.nextString();
                try {
                    // "42" gives 42L; "1.0" or "1e3" fail here and go on to the double path.
                    return Long.parseLong(text);
                } catch (NumberFormatException e) {
                    // not a plain whole number; read it as a double below
                }
                double number = Double.parseDouble(text);
                // For example, 1e20 stays a Double, because casting it to long would clamp it to
                // Long.MAX_VALUE.
                if (number > Long.MAX_VALUE || number < Long.MIN_VALUE) {
                    return number;
                }
                long whole = (long) number;
                // "1e3" gives 1000L and "1.5" gives 1.5. The Object casts stop the ternary from
                // widening the long to double.
                return number == whole ? (Object) whole : (Object) number;
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                // End tokens are not reached because the loops check hasNext; an empty document
                // fails here.
                throw new IllegalStateException("unexpected token " + token);
        }
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // Uses the runtime class, so a Map's Long values are written as plain numbers.
        gson.toJson(value, value.getClass(), out);
    }
}
