/*
 * Turns a Retrofit Call into a LiveData for API methods declared as returning LiveData of
 * BizResult. get checks the declared type and returns an Adapter whose response type is the inner
 * BizResult type, so the converter must produce a BizResult, as BizLiveDataConverterFactory does.
 * The returned LiveData enqueues the call once, when it first gains an observer. It then posts
 * exactly one BizResult: the parsed body, or one built from the HTTP status or the network
 * failure.
 */
package com.bratetia.module.network.biz;

import androidx.lifecycle.LiveData;

import com.bratetia.module.network.DGNetworkCode;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets an API method return {@code LiveData<BizResult<T>>}: the call starts when the LiveData
 * becomes active and posts the server's BizResult, or one with the HTTP code / network code and
 * message of a failure.
 */
public final class BizLiveDataCallAdapterFactory extends CallAdapter.Factory {

    public static BizLiveDataCallAdapterFactory create() {
        return new BizLiveDataCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit that this factory does not handle the type, so Retrofit
        // asks the next registered factory.
        if (getRawType(returnType) != LiveData.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        // Takes the upper bound, so a wildcard such as LiveData<? extends BizResult<X>> still
        // resolves to BizResult<X>.
        Type inner = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(inner) != BizResult.class) {
            return null;
        }
        return new Adapter(inner);
    }

    static final class Adapter implements CallAdapter<BizResult<Object>, LiveData<BizResult<Object>>> {
        private final Type responseType;

        Adapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public LiveData<BizResult<Object>> adapt(final Call<BizResult<Object>> call) {
            return new LiveData<BizResult<Object>>() {
                private final AtomicBoolean started = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    // onActive runs every time the observer count goes from zero to one, and the
                    // flag lets only the first run enqueue. A Retrofit Call can run only once, and
                    // observers that arrive later get the last posted value.
                    if (!started.compareAndSet(false, true)) {
                        return;
                    }
                    call.enqueue(new Callback<BizResult<Object>>() {
                        @Override
                        public void onResponse(Call<BizResult<Object>> c, Response<BizResult<Object>> response) {
                            BizResult<Object> body = response.body();
                            // Retrofit gives a null body for a non-2xx reply. For example, HTTP
                            // 404 becomes a BizResult with errcode 404, the status message and
                            // null data. postValue may be called from any thread.
                            postValue(body != null ? body : new BizResult<>(response.code(), response.message(), null));
                        }

                        @Override
                        public void onFailure(Call<BizResult<Object>> c, Throwable t) {
                            // Transport and parse errors arrive here. Each becomes a BizResult
                            // with DGNetworkCode.CODE_NETWORK and the exception's message.
                            postValue(new BizResult<>(DGNetworkCode.CODE_NETWORK, t.getMessage(), null));
                        }
                    });
                }
            };
        }
    }
}
