/*
 * Extends JsonException, so code that catches JsonException also catches bad-text failures from
 * the string constructors.
 */
package json.core;

import json.JsonException;

/**
 * Thrown by {@link json.JsonObject2} / {@link json.JsonArray} when the text is not valid JSON.
 */
public class JsonFormatException extends JsonException {

    public JsonFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
