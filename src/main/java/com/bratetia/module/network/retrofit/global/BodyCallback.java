/*
 * Retrofit callback for calls whose outcome only needs logging. A non-2xx status logs the URL and
 * code, and a transport failure logs the URL and message.
 */
package com.bratetia.module.network.retrofit.global;

import app.module.common.log.Logger2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for calls whose result nobody waits for (reports sent off): it only logs a failure.
 */
public class BodyCallback<T> implements Callback<BodyResource<T>> {

    @Override
    public void onResponse(Call<BodyResource<T>> call, Response<BodyResource<T>> response) {
        // Only the HTTP status is checked; the body is never read.
        if (!response.isSuccessful()) {
            Logger2.log("BodyCallback %s failed: %s", call.request().url(), response.code());
        }
    }

    @Override
    public void onFailure(Call<BodyResource<T>> call, Throwable t) {
        Logger2.log("BodyCallback %s failed: %s", call.request().url(), t.getMessage());
    }
}
