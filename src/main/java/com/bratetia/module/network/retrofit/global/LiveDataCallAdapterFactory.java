/*
 * Turns a Retrofit Call into a LiveData for API methods declared as returning LiveData of
 * BodyResource. get checks the declared type and returns an Adapter whose response type is the
 * inner BodyResource type, so the registered converter must produce a BodyResource. The returned
 * LiveData enqueues the call once, when it first gains an observer. It then posts one BodyResource
 * rebuilt from the HTTP response or from the thrown error.
 */
package com.bratetia.module.network.retrofit.global;

import androidx.lifecycle.LiveData;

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
 * Lets an API method return {@code LiveData<BodyResource<T>>}: the call starts when the LiveData
 * becomes active and posts one BodyResource (the body, or the HTTP/IO failure).
 */
public final class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next registered factory.
        if (getRawType(returnType) != LiveData.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        // Takes the upper bound, so a wildcard such as ? extends BodyResource<X> still matches.
        Type inner = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(inner) != BodyResource.class) {
            return null;
        }
        return new Adapter(inner);
    }

    static final class Adapter implements CallAdapter<BodyResource<Object>, LiveData<BodyResource<Object>>> {
        private final Type responseType;

        Adapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public LiveData<BodyResource<Object>> adapt(final Call<BodyResource<Object>> call) {
            return new LiveData<BodyResource<Object>>() {
                private final AtomicBoolean started = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    // Only the first activation enqueues, because a Retrofit Call cannot run
                    // twice. Observers that arrive later receive the last posted value.
                    if (!started.compareAndSet(false, true)) {
                        return;
                    }
                    call.enqueue(new Callback<BodyResource<Object>>() {
                        @Override
                        public void onResponse(Call<BodyResource<Object>> c, Response<BodyResource<Object>> response) {
                            BodyResource<Object> body = response.body();
                            if (response.isSuccessful() && body != null) {
                                // Keeps only the converted body's payload and takes the code from
                                // the HTTP status. For example, status 200 with payload p gives
                                // success(200, p).
                                postValue(BodyResource.success(response.code(), body.getBody()));
                            } else {
                                // Non-2xx replies, and 2xx replies whose body is null, post a
                                // failure with the HTTP status and message and no cause.
                                postValue(BodyResource.failure(response.code(), response.message(), null));
                            }
                        }

                        @Override
                        public void onFailure(Call<BodyResource<Object>> c, Throwable t) {
                            // Transport and conversion errors use code -1 and keep the exception,
                            // so isSuccessful returns false.
                            postValue(BodyResource.failure(-1, t.getMessage(), t));
                        }
                    });
                }
            };
        }
    }
}
