/*
 * Adds signed auth headers to outgoing requests unless the request's JsonObject2 tag sets need_jwt
 * to false. getJWtHeader asks DGJwtHelper for a fresh token and key on each call and is public for
 * other callers. intercept adds each of its entries only when the request lacks a header of that
 * name.
 */
package com.bratetia.module.network.interceptor;

import android.text.TextUtils;

import com.bratetia.module.network.DGJwtHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import json.JsonObject2;

public class JWTHeaderInterceptor implements Interceptor {

    public static final String NEED_JWT = "need_jwt";
    public static final String DG_APP_AUTH = "dg-app-auth";
    private static final String DG_APP_KEY = "dg-app-key";

    /**
     * An entry is left out when its value is null or empty, so the map holds zero, one or two
     * entries.
     */
    public static Map<String, String> getJWtHeader() {
        Map<String, String> jwtHeaderMap = new HashMap<>();
        String appAuth = DGJwtHelper.buildCompactJws();

        String jwtKey = DGJwtHelper.getJwtKey();
        if (!TextUtils.isEmpty(jwtKey)) {
            jwtHeaderMap.put(DG_APP_KEY, jwtKey);
        }
        if (!TextUtils.isEmpty(appAuth)) {
            jwtHeaderMap.put(DG_APP_AUTH, appAuth);
        }
        return jwtHeaderMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object tag = request.tag();
        if (tag instanceof JsonObject2) {
            if (!((JsonObject2) tag).optBoolean(NEED_JWT, true)) {
                return chain.proceed(request);
            }
        }
        Request.Builder builder = request.newBuilder();
        // Names come from the original request, so headers added in the loop below are not checked
        // against each other.
        Set<String> headerNames = request.headers().names();
        Map<String, String> jwtHeader = getJWtHeader();
        Set<Entry<String, String>> entrySet = jwtHeader.entrySet();
        for (Entry<String, String> entry : entrySet) {
            // 当客户端传递了相同的Header时走客户端的
            if (!headerNames.contains(entry.getKey())) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request oldRequest = builder.build();
        return chain.proceed(oldRequest);
    }
}
