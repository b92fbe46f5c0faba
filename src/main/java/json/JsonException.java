/*
 * Unchecked exception that JsonObject2 and JsonArray throw in place of org.json's checked
 * JSONException, keeping that exception as the cause when there is one.
 */
package json;

/**
 * Unchecked failure of {@link JsonObject2} / {@link JsonArray} (a missing or mistyped value).
 */
public class JsonException extends RuntimeException {

    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
