/*
 * Supplies only a response converter, which parses a string into a JsonObject2; null, empty or
 * whitespace-only input and any parse error, whose stack trace is printed, all yield null.
 */
package data.convert;

import json.JsonObject2;

public class JsonObjectConverterFactory extends Converter.Factory {

    public static JsonObjectConverterFactory create() {
        return new JsonObjectConverterFactory();
    }

    @Override
    public Converter<String, JsonObject2> createResponseConverter() {
        return jsonData -> {
            JsonObject2 jsonObject = null;
            if (jsonData != null && jsonData.trim().length() != 0) {
                try {
                    jsonObject = new JsonObject2(jsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return jsonObject;
        };
    }
}
