/*
 * Thin adapter for the shaded okhttputils RequestCall: per-call timeouts, then an asynchronous
 * execute whose results reach the Callback on the main thread (real OkHttp underneath).
 */
package cn.obdavio.framework.okhttpUtils.request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.obdavio.framework.okhttpUtils.OkHttpUtils;
import cn.obdavio.framework.okhttpUtils.callback.Callback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long ms) {
        connTimeOut = ms;
        return this;
    }

    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        writeTimeOut = ms;
        return this;
    }

    public void execute(final Callback callback) {
        // Unset timeouts keep the shared client's values here; okhttputils instead gives each
        // unset timeout its 10-second default once any timeout is set.
        OkHttpClient.Builder builder = OkHttpUtils.getClient().newBuilder();
        if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        // The id is always 0 here, whereas okhttputils passes callbacks the id set on the request
        // builder.
        final int id = 0;
        callback.onBefore(request, id);
        builder.build().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkHttpUtils.runOnMain(() -> {
                    callback.onError(call, e, id);
                    callback.onAfter(id);
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.runOnMain(() -> {
                        callback.onResponse(result, id);
                        callback.onAfter(id);
                    });
                } catch (final Exception e) {
                    OkHttpUtils.runOnMain(() -> {
                        callback.onError(call, e, id);
                        callback.onAfter(id);
                    });
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }
}
