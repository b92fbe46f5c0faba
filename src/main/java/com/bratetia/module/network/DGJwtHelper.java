/*
 * Builds a signed HS256 JWT with a ten-minute validity window from a cached app secret. The key
 * and secret sit in static fields, filled either by updateJWTInfo or lazily from the config
 * service when they are found empty; buildCompactJws reads the secret through getJwtSecret.
 * TIME_OFFSET shifts the issued-at time and is read on every build.
 */
package com.bratetia.module.network;

import android.text.TextUtils;
import android.util.Base64;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AppEnvironmentConfigBean;

import app.module.common.log.Logger2;
import app.common.utils.AppInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import json.JsonObject2;

/**
 * 负责生成jwt
 */
public class DGJwtHelper {

    /**
     * 签发时间的偏移量（秒）
     */
    public volatile static long TIME_OFFSET = -1;

    private static String sDGAppSecret;
    private static String sDGAppKey;

    /**
     * Synchronized on the class, so concurrent callers build tokens one at a time. Example: with
     * TIME_OFFSET at its start value -1 and the clock at 5000 ms, iat is 4 and exp is 604.
     */
    public synchronized static String buildCompactJws() {
        //当前秒
        long now = System.currentTimeMillis() / 1000 + TIME_OFFSET;
        //过期秒
        final long delta = 10 * 60; // 10min
        long expire = now + delta;

        String secret = getJwtSecret();
        if (TextUtils.isEmpty(secret)) {
            Logger2.log("----->配置appSecret不存在");
            // No secret means no token: callers get an empty string, not null.
            return "";
        }
        // The String overload of signWith takes a Base64-encoded key, so the raw secret bytes are
        // encoded first.
        secret = Base64.encodeToString(secret.getBytes(), Base64.URL_SAFE);

        Map<String, Object> headerClaims = new HashMap<>();
        headerClaims.put("alg", SignatureAlgorithm.HS256.getValue());
        headerClaims.put("typ", "JWT");
        //设置body
        JsonObject2 body = new JsonObject2();
        // If a put throws, the error is only logged and the token is still signed with whatever
        // claims were added before it.
        try {
            body.put("iss", AppInfo.getAppId());//发行人
            body.put("iat", now);//发行时间
            body.put("exp", expire);//过期时间
            body.put("uuid", UUID.randomUUID().toString());//唯一标识
            body.put("platform", "Android");//平台
            body.put("version", AppInfo.getVersionName());//版本
        } catch (Exception e) {
            Logger2.log("-----生成JWT出错");
        }

        return Jwts.builder()
                .setHeader(headerClaims)
                .setPayload(body.toString())
                .signWith(SignatureAlgorithm.HS256, secret)
                .compact();
    }

    public static void updateJWTInfo(AppEnvironmentConfigBean bean) {
        sDGAppKey = bean.key;
        sDGAppSecret = bean.secret;
    }

    public static String getJwtKey() {
        // Refetches only while the cache is null or empty; if the service is not registered, the
        // cached value is returned unchanged.
        if (TextUtils.isEmpty(sDGAppKey)) {
            IDGConfigService service = DGServiceManager.get(IDGConfigService.class);
            if (service != null) {
                sDGAppKey = service.getAppEnvironmentConfig().key;
            }
        }
        return sDGAppKey;
    }

    public static String getJwtSecret() {
        if (TextUtils.isEmpty(sDGAppSecret)) {
            IDGConfigService service = DGServiceManager.get(IDGConfigService.class);
            if (service != null) {
                sDGAppSecret = service.getAppEnvironmentConfig().secret;
            }
        }
        return sDGAppSecret;
    }
}
