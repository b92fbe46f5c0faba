/*
 * Picks conversion functions in two directions. One direction turns outgoing values into JSON
 * text. The other parses incoming text into the declared parameter types. jsonConverter asks the
 * superclass first, then chooses by the value's runtime class. paramConverter tests the declared
 * Type against each supported class in turn, and the first match wins. A null result from either
 * means the type is not supported here.
 */
package com.tencent.smtt.bridge.core.invoke;

import com.tencent.smtt.bridge.api.IConverter;
import com.tencent.smtt.bridge.core.utils.BridgeUtils;

import json.JsonArray;
import json.JsonObject2;

import java.lang.reflect.Type;

public class ConverterFactory extends IConverter.Factory {

    @Override
    public IConverter<Object, String> jsonConverter(Object object) {
        // A converter from the superclass takes priority over the built-in cases below.
        IConverter<Object, String> converter = super.jsonConverter(object);
        if (converter != null) {
            return converter;
        }

        if (object instanceof String) {
            return ConverterFactory::asString;
        } else if (object instanceof Number || object instanceof Boolean) {
            // Numbers and booleans become bare JSON literals, e.g. 3 gives 3 and true gives true,
            // with no quotes.
            return ConverterFactory::toText;
        } else if (object instanceof JsonObject2 || object instanceof JsonArray) {
            // JSON objects and arrays use their own toString() as the text.
            return ConverterFactory::objectToString;
        }
        return null;
    }

    @Override
    public IConverter<String, ?> paramConverter(Type type) {
        if (BridgeUtils.matchesType(String.class, type)) {
            return ConverterFactory::parseString;
        } else if (BridgeUtils.matchesType(Boolean.class, type)) {
            return ConverterFactory::parseBoolean;
        } else if (BridgeUtils.matchesType(Integer.class, type)) {
            return ConverterFactory::parseInteger;
        } else if (BridgeUtils.matchesType(Double.class, type)) {
            return ConverterFactory::parseDouble;
        } else if (BridgeUtils.matchesType(Float.class, type)) {
            return ConverterFactory::parseFloat;
        } else if (BridgeUtils.matchesType(Long.class, type)) {
            return ConverterFactory::parseLong;
        } else if (BridgeUtils.matchesType(Byte.class, type)) {
            return ConverterFactory::parseByte;
        } else if (BridgeUtils.matchesType(Short.class, type)) {
            return ConverterFactory::parseShort;
        } else if (BridgeUtils.matchesType(JsonObject2.class, type)) {
            return ConverterFactory::parseJsonObject;
        } else if (BridgeUtils.matchesType(JsonArray.class, type)) {
            return ConverterFactory::parseJsonArray;
        }
        // Null tells the caller that no converter here handles the type.
        return null;
    }

    private static String asString(Object object) throws Exception {
        // Only chosen for String values, so the cast always succeeds. The text becomes a quoted
        // and escaped JSON string, e.g. a"b gives "a\"b".
        return object == null ? null : JsonObject2.quote((String) object);
    }

    /**
     * Text passes through unchanged, and null stays null.
     */
    private static Object parseString(String text) throws Exception {
        return text;
    }

    private static String toText(Object object) throws Exception {
        return object == null ? null : String.valueOf(object);
    }

    private static String objectToString(Object object) throws Exception {
        return object == null ? null : object.toString();
    }

    private static Object parseInteger(String text) throws Exception {
        // For example "42" gives 42. Non-numeric text throws NumberFormatException, which the
        // throws Exception clause lets through.
        return text == null ? null : Integer.valueOf(text);
    }

    private static Object parseBoolean(String text) throws Exception {
        // Yields true only for "true" in any letter case. Any other text gives false rather than
        // an error.
        return text == null ? null : Boolean.valueOf(text);
    }

    private static Object parseDouble(String text) throws Exception {
        return text == null ? null : Double.valueOf(text);
    }

    private static Object parseFloat(String text) throws Exception {
        return text == null ? null : Float.valueOf(text);
    }

    private static Object parseLong(String text) throws Exception {
        return text == null ? null : Long.valueOf(text);
    }

    private static Object parseByte(String text) throws Exception {
        // Only text in -128..127 parses. For example "300" throws NumberFormatException.
        return text == null ? null : Byte.valueOf(text);
    }

    private static Object parseShort(String text) throws Exception {
        return text == null ? null : Short.valueOf(text);
    }

    private static Object parseJsonObject(String text) throws Exception {
        // Any exception from the constructor on malformed text goes up to the caller.
        return text == null ? null : new JsonObject2(text);
    }

    private static Object parseJsonArray(String text) throws Exception {
        return text == null ? null : new JsonArray(text);
    }

}
