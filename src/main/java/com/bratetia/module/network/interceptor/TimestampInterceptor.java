/*
 * Detects business error 52004 when it carries a server timestamp, sets DGJwtHelper.TIME_OFFSET to
 * the clock difference, and resends the request once with a newly built dg-app-auth header.
 * Retries are counted per full URL in a map shared by all requests through this instance. Because
 * the body is read to inspect it, the response is rebuilt with the same content before it is
 * returned.
 */
package com.bratetia.module.network.interceptor;

import android.text.TextUtils;

import com.bratetia.module.network.DGJwtHelper;

import app.module.common.log.Logger2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import json.JsonObject2;

public class TimestampInterceptor implements Interceptor {
    public static final String DG_APP_AUTH = "dg-app-auth";
    private static final String ERR_CODE = "errcode";
    private static final String TIMESTAMP = "timestamp";
    private final static int CODE_52004 = 52004;
    private final static int DEFAULT_RETRY_COUNT = 2;
    /**
     * The argument is only an initial capacity, not a limit.
     */
    private final Map<String, Integer> retryCountMap = new ConcurrentHashMap<>(DEFAULT_RETRY_COUNT);


    public TimestampInterceptor(int retryCount) {
        this.mRetryCount = retryCount;
    }

    public TimestampInterceptor() {

    }

    /**
     * Maximum retries per URL, replaced by the constructor argument when given.
     */
    private int mRetryCount = DEFAULT_RETRY_COUNT;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String url = request.url().toString();
        //请求失败时清除重试记录，直接返回
        if (!response.isSuccessful()) {
            retryCountMap.remove(url);
            return response;
        }
        ResponseBody body = response.body();
        if (body == null) {
            retryCountMap.remove(url);
            return response;
        }
        // string() consumes the body, so each later return wraps bodyString in a new body.
        String bodyString = body.string();
        if (TextUtils.isEmpty(bodyString)) {
            retryCountMap.remove(url);
            return response.newBuilder().body(ResponseBody.create(body.contentType(), bodyString)).build();
        }
        try {
            JsonObject2 bodyJson = new JsonObject2(bodyString);
            int errcode = bodyJson.optInt(ERR_CODE);
            if (errcode == CODE_52004 && bodyJson.has(TIMESTAMP)) {
                Integer count = retryCountMap.get(url);
                // The count goes null→1→2; with the default of 2, a third 52004 for one URL is
                // returned as-is and its entry removed.
                if (count == null || count < mRetryCount) {
                    retryCountMap.put(url, (count == null) ? 1 : ++count);
                    long timestamp = bodyJson.optLong(TIMESTAMP);
                    // Server seconds minus local seconds, e.g. a server value of 1000 against a
                    // local 990 gives 10.
                    DGJwtHelper.TIME_OFFSET = timestamp - (System.currentTimeMillis() / 1000);
                    String newAuth = DGJwtHelper.buildCompactJws();
                    // proceed runs only the interceptors after this one, so the retried response
                    // is returned without inspection here and the URL's count stays for the next
                    // request.
                    return chain.proceed(request.newBuilder()
                            .removeHeader(DG_APP_AUTH).addHeader(DG_APP_AUTH, newAuth).build()
                    );
                }
            }
            retryCountMap.remove(url);
        } catch (Exception e) {
            Logger2.error("----->处理timestamp失败:%s", e.getMessage());
        }
        return response.newBuilder().body(ResponseBody.create(body.contentType(), bodyString)).build();
    }

}
