/*
 * Adds app, device, network and request-identification headers to every outgoing request unless
 * its JsonObject2 tag sets need_header to false. intercept builds a fresh map through
 * getCommonHeader for each request, so the timestamp and X-Request-ID differ per call, and appends
 * each entry. User-Agent is added only when the request has none, and its value is computed once,
 * when the class loads, by getUserAgent.
 */
package com.bratetia.module.network.interceptor;

import android.os.Build;
import android.text.TextUtils;

import app.common.utils.AppInfo;
import common.util.DeviceInfo2;
import common.util.NetworkUtils;

import json.JsonObject2;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonHeaderInterceptor implements Interceptor {

    /**
     * Tag key checked before any header is added; absent or true means the headers are added.
     */
    public static final String NEED_HEADER = "need_header";
    private static final String DG_APP_TIMESTAMP = "DG-App-Timestamp";
    private static final String DG_APP_ID = "DG-App-Id";
    private static final String DG_DEVICE_ID = "DG-DeviceID";
    private static final String DG_APP_VERSION = "DG-App-Version";
    private static final String DG_NETWORK_TYPE = "DG-NetworkType";
    private static final String DG_DEVICE_BRAND = "DG-DeviceBrand";
    private static final String DG_DEVICE_MODEL = "DG-DeviceModel";
    private static final String DG_CARRIER = "DG-Carrier";
    private static final String DG_OS_VERSION = "DG-OSVersion";
    private static final String X_REQUEST_ID = "X-Request-ID";
    public static final String USER_AGENT = "User-Agent";

    @SuppressWarnings("ConstantConditions")
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Object tag = oldRequest.tag();
        if (tag instanceof JsonObject2) {
            if (!((JsonObject2) tag).optBoolean(NEED_HEADER, true)) {
                return chain.proceed(oldRequest);
            }
        }
        //有用户设置了UA值，GD_SDK就不在设置UA
        boolean notSetUserAgent = !oldRequest.headers().names().contains(USER_AGENT);
        Map<String, String> header = getCommonHeader(notSetUserAgent);
        Request.Builder builder = oldRequest.newBuilder();
        Set<Map.Entry<String, String>> entrySet = header.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            // addHeader appends rather than replaces, so a name the caller already set, other than
            // User-Agent, is sent with both values.
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        oldRequest = builder.build();
        return chain.proceed(oldRequest);
    }

    /**
     * Returns the UTF-8 URL-encoded form of source, or "" for null or empty input or when encoding
     * throws; e.g. "a b" becomes "a+b".
     */
    private static String encode(String source) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(source)) {
                result = URLEncoder.encode(source, "UTF-8");
            }
        } catch (Exception e) {
        }
        return result;
    }

    private static Map<String, String> getCommonHeader(boolean notSetUserAgent) {
        String networkType = getDgNetworkType();
        String deviceId = DeviceInfo2.getDeviceId();
        long currentTimeMillis = System.currentTimeMillis();
        // Whole seconds since the epoch; e.g. 12345678 ms gives "12345".
        String timestamp = String.valueOf(currentTimeMillis / 1000);
        Map<String, String> result = new HashMap<>();
        // App id, app version and OS version go in unencoded, unlike the device, network, carrier,
        // brand and model values.
        result.put(DG_APP_ID, AppInfo.getAppId());
        result.put(DG_APP_VERSION, AppInfo.getAppVersion());
        result.put(DG_DEVICE_ID, encode(deviceId));
        result.put(DG_OS_VERSION, DeviceInfo2.getOsVersion());
        result.put(DG_NETWORK_TYPE, encode(networkType));
        result.put(DG_CARRIER, encode(NetworkUtils.getCarrierName()));
        result.put(DG_DEVICE_BRAND, encode(Build.BRAND));
        result.put(DG_DEVICE_MODEL, encode(Build.MODEL));
        result.put(DG_APP_TIMESTAMP, timestamp);
        // Timestamp, a dash, then the first 12 hex digits of a random UUID with its dashes
        // removed, e.g. "12345-3f2a9c0b1d4e".
        result.put(X_REQUEST_ID, timestamp + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        if (notSetUserAgent) {
            result.put(USER_AGENT, USER_AGENT_VALUE);
        }

        return result;
    }

    /**
     * Maps the NetworkUtils type to a lowercase label; any type not listed gives "unknown".
     */
    private static String getDgNetworkType() {
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_5G:
                return "5g";
            case NETWORK_4G:
                return "4g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_2G:
                return "2g";
            case NETWORK_NO:
                return "none";
            default:
                return "unknown";
        }
    }

    /**
     * Static initializers run in textual order, so this runs once at class load and later changes
     * to http.agent or the suffix are not seen.
     */
    private static final String USER_AGENT_VALUE = getUserAgent();

    /**
     * 系统 http.agent 中的不可打印字符转为 \\uXXXX 形式
     */
    public static String getUserAgent() {
        StringBuilder buffer = new StringBuilder();
        try {
            String userAgent = System.getProperty("http.agent");
            if (userAgent != null) {
                int length = userAgent.length();
                for (int i = 0; i < length; i++) {
                    char c = userAgent.charAt(i);
                    if (c > 0x1f && c < 0x7f) {
                        buffer.append(c);
                    } else {
                        buffer.append(String.format("\\u%04x", (int) c));
                    }
                }
            }
            // The suffix is appended even when http.agent is null, and then the result starts with
            // a space.
            if (DeviceInfo2.hasUserAgentSuffix()) {
                buffer.append(" ");
                buffer.append(DeviceInfo2.getUserAgentSuffix());
            }
        } catch (Exception ignored) {
        }
        return buffer.toString();
    }

}
