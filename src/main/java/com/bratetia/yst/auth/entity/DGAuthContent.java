/*
 * Gson model of an auth payload. @Keep stops the shrinker from renaming its fields, so Gson's
 * name-based mapping still works. It can nest copies of itself under xdAuth, mp and zaltalor. It
 * holds faceInfo as a raw JsonElement so that both a JSON string and an embedded object are
 * accepted, and the two faceInfo getters turn either form into a parsed ZaltalorFaceInfo or a
 * string. Only customData has a setter.
 */
package com.bratetia.yst.auth.entity;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import com.bratetia.base.util.JsonUtils;
import com.bratetia.module.auth.bean.ZaltalorBusinessInfo;

import java.util.Map;

@Keep
public class DGAuthContent {
    private String token;
    /**
     * Primitive int, so an absent key leaves it at 0.
     */
    private int type;
    private String requestData;// 请求参数
    /**
     * Read from the JSON key "xcx_id". Every other field except the three nested configs uses its
     * own field name as its key.
     */
    @SerializedName("xcx_id")
    private String xcxId;

    private JsonElement faceInfo; // 实名结果回调信息
    private Map<String, Object> customData;

    public void setCustomData(Map<String, Object> customData) {
        this.customData = customData;
    }

    /**
     * Nested configs reuse this same class under the keys "xdAuth", "mp" and "zaltalor". Each is null
     * when its key is absent.
     */
    @SerializedName("xdAuth")
    private DGAuthContent dynamicTrusfortAuth;

    @SerializedName("mp")
    private DGAuthContent dynamicMp;

    @SerializedName("zaltalor")
    private DGAuthContent dynamicZaltalor;

    /**
     * Optional settings for the zaltalor SDK. Every field in it may be null.
     */
    private ZaltalorAuthConfig sdkConfig;

    private Map<String, Object> ticketData;


    private String path;
    private String operationType;
    private String routeType;

    private String businessExtraInfo;
    private ZaltalorBusinessInfo businessInfo;

    public int getType() {
        return type;
    }

    public String getRequestData() {
        return requestData;
    }

    @Nullable
    public ZaltalorFaceInfo getFaceInfoAsZaltalorFaceInfo() {

        if (this.faceInfo == null) {
            return null;
        }

        // A string element holding JSON text, for example "{\"mode\":1}", is unwrapped with
        // getAsString. An object {"mode":1} is re-serialized with toString. Both parse to a
        // ZaltalorFaceInfo with mode 1.
        if (this.faceInfo.isJsonPrimitive()) {
            // 如果是字符串，则走json反序列化
            return JsonUtils.fromJson(this.faceInfo.getAsString(), ZaltalorFaceInfo.class);
        } else {
            // 如果是对象，则用toString反序列化
            return JsonUtils.fromJson(this.faceInfo.toString(), ZaltalorFaceInfo.class);
        }

    }

    public String getFaceInfoAsString() {
        if (this.faceInfo == null) {
            return null;
        }

        // For an object the result is its compact JSON text, so callers get a string they can
        // parse again.
        if (this.faceInfo.isJsonPrimitive()) {
            // 如果是字符串，则原来返回
            return this.faceInfo.getAsString();
        } else {
            // 如果是对象，则返回toString
            return this.faceInfo.toString();
        }
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public String getToken() {
        return token;
    }

    public String getXcxId() {
        return xcxId;
    }

    public DGAuthContent getDynamicTrusfortAuth() {
        return dynamicTrusfortAuth;
    }

    public String getPath() {
        return path;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getRouteType() {
        return routeType;
    }

    public DGAuthContent getDynamicMp() {
        return dynamicMp;
    }

    public DGAuthContent getDynamicZaltalor() {
        return dynamicZaltalor;
    }

    public String getBusinessExtraInfo() {
        return businessExtraInfo;
    }

    public ZaltalorBusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public Map<String, Object> getTicketData() {
        return ticketData;
    }

    public ZaltalorAuthConfig getSdkConfig() {
        return sdkConfig;
    }
}
