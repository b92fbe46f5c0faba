/*
 * Holds an auth request body whose JSON keys follow the field names, except xcx_id, xdAuth, mp and
 * zaltalor. The last three keys nest further instances of this same type. Face information is kept
 * as a raw JsonElement and is interpreted only on demand, either as text or, through the shared
 * default converter, as a ZaltalorFaceInfo. Custom data is the one field with a setter, which
 * BridgeAuthParam uses to inject its own map after the body is read.
 */
package com.bratetia.module.auth.bean;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import data.convert.CompositeConverterFactory;
import data.convert.Converter;

import java.util.Map;

/**
 * DGAuth请求参数体
 */
@Keep
public class DGAuthContent {

    /**
     * 流程阶段 - 授权
     */
    public static final String PROCESS_CREATE = "create";
    /**
     * 流程阶段 - 填写信息
     */
    public static final String PROCESS_FILLED_INFO = "filledinfo";
    /**
     * 前端自定义字段
     */
    private Map<String, Object> customData;
    private String token;
    /**
     * 智能小程序appId
     */
    @SerializedName("xcx_id")
    private String xcxId;
    private String path;
    /**
     * Primitive int, so an instance that was never given a type reports 0.
     */
    private int type;
    /**
     * 操作名称
     */
    private String operationType;
    /**
     * 业务附加信息
     */
    private String businessExtraInfo;
    /**
     * 业务检测依据信息
     */
    private ZaltalorBusinessInfo businessInfo;

    /**
     * zaltalor SDK配置
     */
    private ZaltalorAuthConfig sdkConfig;
    /**
     * 刷脸信息
     */
    private JsonElement faceInfo;
    /**
     * 直接返回证件信息
     */
    private Map<String, Object> ticketData;

    /**
     * 授权成功返回信息处理方式
     */
    private String requestData;
    /**
     * 路由跳转方式
     */
    private String routeType;

    /**
     * xdAuth 授权
     */
    @SerializedName("xdAuth")
    private DGAuthContent dynamicTrusfortAuth;
    /**
     * mp 授权
     */
    @SerializedName("mp")
    private DGAuthContent dynamicMp;
    /**
     * zaltalor 登录信息
     */
    @SerializedName("zaltalor")
    private DGAuthContent dynamicZaltalor;
    /**
     * 门店编码
     */
    private String storeCode;

    /**
     * 实名认证流程
     */
    private String process;

    public String getBusinessExtraInfo() {
        return businessExtraInfo;
    }

    public ZaltalorBusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public DGAuthContent getDynamicZaltalor() {
        return dynamicZaltalor;
    }

    public DGAuthContent getDynamicMp() {
        return dynamicMp;
    }

    public DGAuthContent getDynamicTrusfortAuth() {
        return dynamicTrusfortAuth;
    }

    /**
     * Returns null when faceInfo is absent, when no converter exists for ZaltalorFaceInfo, or when
     * conversion throws, because every exception is swallowed. A JSON string primitive, for
     * example one holding the text {"name":"A"}, is unwrapped with getAsString before conversion.
     * An object is serialized back to JSON text with toString. Both shapes therefore reach the
     * converter as the same kind of input.
     */
    public ZaltalorFaceInfo getFaceInfoAsZaltalorFaceInfo() {
        if (faceInfo == null) {
            return null;
        }
        Converter converter =
            CompositeConverterFactory.getDefault().createBodyConverter(ZaltalorFaceInfo.class);
        try {
            if (converter != null) {
                return faceInfo.isJsonPrimitive() ? (ZaltalorFaceInfo)converter.convert(faceInfo.getAsString())
                    : (ZaltalorFaceInfo)converter.convert(faceInfo.toString());
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Unwraps the value the same way as the converter path: a string primitive yields its unquoted
     * value, and anything else yields its JSON text. A JsonNull gives the text null rather than a
     * null reference.
     */
    public String getFaceInfoAsString() {
        if (faceInfo == null) {
            return null;
        }
        return faceInfo.isJsonPrimitive() ? faceInfo.getAsString() : faceInfo.toString();
    }

    public String getOperationType() {
        return operationType;
    }

    public String getPath() {
        return path;
    }

    public String getProcess() {
        return process;
    }

    public String getRequestData() {
        return requestData;
    }

    public String getRouteType() {
        return routeType;
    }

    public ZaltalorAuthConfig getSdkConfig() {
        return sdkConfig;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public Map<String, Object> getTicketData() {
        return ticketData;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getXcxId() {
        return xcxId;
    }

    /**
     * This is the only setter, and it replaces any existing map; BridgeAuthParam.getData relies on
     * this to push its map in on every read.
     */
    public void setCustomData(Map<String, Object> customData) {
        this.customData = customData;
    }

    /**
     * Nested instances print recursively through their own toString, and face information prints
     * as its JSON text.
     */
    @Override
    public String toString() {
        return "DGAuthContent{" + "customData=" + customData + ", token='" + token + '\'' + ", xcxId='"
            + xcxId + '\'' + ", path='" + path + '\'' + ", type=" + type + ", operationType='"
            + operationType + '\'' + ", businessExtraInfo='" + businessExtraInfo + '\''
            + ", businessInfo=" + businessInfo + ", sdkConfig=" + sdkConfig + ", faceInfo="
            + faceInfo + ", ticketData=" + ticketData + ", requestData='" + requestData + '\''
            + ", routeType='" + routeType + '\'' + ", dynamicTrusfortAuth=" + dynamicTrusfortAuth
            + ", dynamicMp=" + dynamicMp + ", dynamicZaltalor=" + dynamicZaltalor + ", storeCode='"
            + storeCode + '\'' + ", process='" + process + '\'' + '}';
    }
}
