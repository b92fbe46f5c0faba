/*
 * Static helpers wrap DGBridgeCallBack results and hand them to a BridgeCallback, while the opt
 * readers pull typed values from a Gson JsonObject. Every reader goes through opt, which folds a
 * null object, an absent key and a JSON null into one null.
 */
package platform.core.container.bridge.handler;

import com.bratetia.yst.webcontainer.bridge.BridgeError;
import com.bratetia.yst.webcontainer.common.DGBridgeCall;
import com.bratetia.yst.webcontainer.common.DGBridgeCallBack;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Base of the web container's bridge handlers: answers to the page and the reading of a call's
 * JSON argument (a missing or unreadable value gives null, 0 or false).
 */
public abstract class BaseBridgeHandler {

    public static void handlerSuccess(BridgeCallback callback) {
        callback.callback(DGBridgeCallBack.success());
    }

    public static void handlerSuccess(BridgeCallback callback, Object data) {
        callback.callback(DGBridgeCallBack.success(data));
    }

    public static void handlerFail(BridgeCallback callback, BridgeError error) {
        callback.callback(DGBridgeCallBack.failed(error));
    }

    public static void handlerFail(BridgeCallback callback, BridgeError error, String message) {
        callback.callback(DGBridgeCallBack.failed(error.code, message));
    }

    public static void handlerFail(BridgeCallback callback, int code, String message) {
        callback.callback(DGBridgeCallBack.failed(code, message));
    }

    /** true (and the page is answered) when the call has no argument */
    protected boolean checkHandlerEmptyParam(BridgeCallback callback, DGBridgeCall<?> call) {
        // A null call and a call without a param both count as empty; the failure is already sent
        // on return, so callers should just stop.
        if (call == null || call.getParam() == null) {
            handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER);
            return true;
        }
        return false;
    }

    private static JsonElement opt(JsonObject data, String key) {
        JsonElement value = data == null ? null : data.get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    protected static String optString(JsonObject data, String key) {
        JsonElement value = opt(data, key);
        if (value == null) {
            return null;
        }
        // Primitives come back as their text, so 12 yields "12"; objects and arrays come back as
        // their JSON text.
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    protected static int optInteger(JsonObject data, String key) {
        return optInteger(data, key, 0);
    }

    protected static int optInteger(JsonObject data, String key, int defaultValue) {
        JsonElement value = opt(data, key);
        try {
            // A numeric 3.7 is truncated to 3, while a string such as "abc" throws
            // NumberFormatException, caught below to give the default; objects and arrays go
            // straight to the default.
            return value != null && value.isJsonPrimitive() ? value.getAsInt() : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected static boolean optBoolean(JsonObject data, String key) {
        JsonElement value = opt(data, key);
        // True only for the boolean true or the string "true" in any case; a number such as 1
        // gives false.
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    protected static JsonArray optJsonArray(JsonObject data, String key) {
        JsonElement value = opt(data, key);
        // A value that is present but not an array, such as a string, gives null.
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
    }
}
