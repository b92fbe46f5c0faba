/*
 * Applies per-request timeouts, in seconds, read from a JsonObject2 request tag; requests without
 * such a tag keep the client's defaults.
 */
package com.bratetia.module.network.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import json.JsonObject2;

public class TimeOutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object tag = request.tag();
        if (!(tag instanceof JsonObject2)) {
            return chain.proceed(request);
        }
        JsonObject2 jsonObject = (JsonObject2) tag;
        // "timeout" sets all three; the specific keys are checked later and override it, e.g.
        // timeout 30 with readTimeout 10 gives connect 30, read 10, write 30.
        if (jsonObject.has("timeout")) {
            // The default of 60 applies only when the key exists but does not read as an int.
            int time = jsonObject.optInt("timeout", 60);
            // Each with-call returns a new chain, so reassigning keeps the earlier settings.
            chain = chain.withConnectTimeout(time, TimeUnit.SECONDS).withReadTimeout(time, TimeUnit.SECONDS).withWriteTimeout(time, TimeUnit.SECONDS);
        }
        if (jsonObject.has("connectTimeout")) {
            int time = jsonObject.optInt("connectTimeout", 60);
            chain = chain.withConnectTimeout(time, TimeUnit.SECONDS);
        }
        if (jsonObject.has("readTimeout")) {
            int time = jsonObject.optInt("readTimeout", 60);
            chain = chain.withReadTimeout(time, TimeUnit.SECONDS);
        }
        if (jsonObject.has("writeTimeout")) {
            int time = jsonObject.optInt("writeTimeout", 60);
            chain = chain.withWriteTimeout(time, TimeUnit.SECONDS);
        }
        return chain.proceed(request);
    }
}
