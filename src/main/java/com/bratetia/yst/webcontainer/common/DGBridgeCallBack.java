/*
 * Builds the result that native bridge handlers send back to web pages and renders it as JSON of
 * the form {res, data}. Factory methods set res to "1" for success or "0" for failure and attach
 * an optional payload, an error code and a message. withAsyncErr and withSyncErr rewrite the
 * message with the API name and code. toJsonString normalises the payload into a JSON object and
 * folds in the message, plus the code on failure.
 */
package com.bratetia.yst.webcontainer.common;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import com.bratetia.base.util.JsonUtils;
import com.bratetia.yst.webcontainer.bridge.BridgeError;

/**
 * 约定web层所接受的回调参数
 */
@Keep
public class DGBridgeCallBack {
    private static final String KEY_RES      = "res";
    private static final String KEY_DATA     = "data";
    private static final String KEY_MSG      = "msg";
    private static final String KEY_ERR_CODE = "errCode";

    private Object data;
    /**
     * 回调结果 1 (success)：成功
     * 0 (fail)：失败
     */
    private String res = "1";

    /**
     * These are transient, so reflection-based Gson serialisation of the whole object skips them;
     * they reach the output only through toJsonString.
     */
    private transient String errMsg;
    private transient int    errCode;


    private DGBridgeCallBack() {
    }

    private DGBridgeCallBack(boolean success, Object data) {
        this.data = data;
        this.res = !success ? "0" : "1";
    }


    public static DGBridgeCallBack failed(@NonNull BridgeError bridgeError) {
        return failed(bridgeError, null);
    }

    public static DGBridgeCallBack success() {
       return success(null);
    }

    public static DGBridgeCallBack create(boolean success, Object data) {
        return new DGBridgeCallBack(success, data);
    }

    public static DGBridgeCallBack create(boolean success, @NonNull BridgeError bridgeError, Object data) {
        return create(success, bridgeError.code, bridgeError.message, data);
    }

    public static String toJsonString(DGBridgeCallBack callBack) {
        if (callBack == null) {
            return new JsonObject().toString();
        }

        JsonObject response = new JsonObject();
        response.addProperty(KEY_RES, callBack.res);
        JsonObject dataJsonObject = null;
        // Payload normalisation: a JsonObject is used as is, a JSON string is parsed, and any
        // other non-null object is serialised and then reparsed into a JsonObject.
        if (callBack.data instanceof JsonObject) {
            dataJsonObject = (JsonObject) callBack.data;
        } else if (callBack.data instanceof String) {
            String dataJsonStr = callBack.data.toString();
            if (JsonUtils.isJson(dataJsonStr)) {
                dataJsonObject = JsonUtils.fromJson(dataJsonStr, JsonObject.class);
            } else if (TextUtils.isEmpty(callBack.errMsg)) {
                callBack.errMsg = dataJsonStr;
            }
        } else if (callBack.data != null) {
            String dataJson = JsonUtils.toJson(callBack.data);
            dataJsonObject = JsonUtils.fromJson(dataJson, JsonObject.class);
        }
        if (dataJsonObject == null) {
            dataJsonObject = new JsonObject();
        }
        if (dataJsonObject instanceof JsonObject) {
            // Keys already in the payload win: msg and errCode are added only when absent.
            if (!dataJsonObject.has(KEY_MSG)) {
                dataJsonObject.addProperty(KEY_MSG, callBack.errMsg);
            }
            // errCode is written only for failures; for example, failed(7, "timeout") yields res
            // "0" and data {"msg":"timeout","errCode":7}.
            if (!TextUtils.equals(callBack.res, "1") && !dataJsonObject.has(KEY_ERR_CODE)) {
                dataJsonObject.addProperty(KEY_ERR_CODE, callBack.errCode);
            }
        }

        response.add(KEY_DATA, dataJsonObject);
        return JsonUtils.toJson(response);
    }

    public static DGBridgeCallBack failed(@NonNull BridgeError bridgeError, Object data) {
        return failed(bridgeError.code, bridgeError.message, data);
    }


    public static DGBridgeCallBack success(Object data) {
        return DGBridgeCallBack.create(true, data);
    }

    public static DGBridgeCallBack success(int code, String message, Object data) {
        return create(true, code, message, data);
    }


    public static DGBridgeCallBack failed(int code, String message) {
        return failed(code, message, null);
    }

    public static DGBridgeCallBack failed(int code, String message, Object data) {
        return create(false, code, message, data);
    }

    public static DGBridgeCallBack create(boolean success, int code, String message, Object data) {
        DGBridgeCallBack dgBridgeCallBack = create(success, data);
        dgBridgeCallBack.errMsg = message;
        dgBridgeCallBack.errCode = code;
        dgBridgeCallBack.res = success ? "1" : "0";
        return dgBridgeCallBack;
    }

    public DGBridgeCallBack withAsyncErr(String api) {
        return withAsyncErr(api, null);
    }

    public DGBridgeCallBack withAsyncErr(String api, String msg) {
        // Rewrites the message in place and returns this for chaining; an empty msg keeps the
        // stored message, so errMsg "denied", code 3 and api "scan" give 异步接口 (scan) denied: 3.
        errMsg = String.format("异步接口 (%s) %s: %s", api, TextUtils.isEmpty(msg) ? errMsg : msg, errCode);
        return this;
    }

    public DGBridgeCallBack withSyncErr(String api) {
        return withSyncErr(api, null);
    }

    public DGBridgeCallBack withSyncErr(String api, String msg) {
        errMsg = String.format("同步接口 (%s) %s: %s", api, TextUtils.isEmpty(msg) ? errMsg : msg, errCode);
        return this;
    }

}
