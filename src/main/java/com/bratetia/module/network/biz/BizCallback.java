/*
 * Turns a Retrofit callback whose body is a BizResult into two outcomes. A present body that
 * reports success sends its data to onSuccess. Every other case goes to onFailed with a code and a
 * message; transport errors keep the HTTP status from HttpException, and any other throwable gets
 * -1.
 */
package com.bratetia.module.network.biz;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class BizCallback<T> implements Callback<BizResult<T>> {
    /**
     * Holds the last parsed body and stays null when the response had none.
     */
    public BizResult<T> resource;

    @Override
    public void onFailure(Call<BizResult<T>> call, Throwable t) {
        if (t instanceof HttpException) {
            HttpException e = (HttpException) t;
            onFailed(e.code(), e.message());
        } else {
            onFailed(-1, t.getMessage());
        }

    }

    @Override
    public void onResponse(Call<BizResult<T>> call, Response<BizResult<T>> response) {
        resource = response.body();
        if (resource != null && resource.isSuccessful()) {
            onSuccess(resource.getData());
        } else {
            if (resource != null) {
                onFailed(resource.getErrcode(), resource.getErrmsg());
            } else {
                onFailed(response.code(), response.message());
            }
        }
    }

    /**
     * 成功回调
     */
    public abstract void onSuccess(T data);

    /**
     * 失败回调
     */
    public void onFailed(int code, String message) {

    }
}
