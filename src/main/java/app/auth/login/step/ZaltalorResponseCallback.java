package app.auth.login.step;

import androidx.annotation.NonNull;

import com.bratetia.module.auth.bean.resp.ZaltalorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns Retrofit callbacks into step results for auth calls, and behaves line for line like
 * ZaltalorLoginCallback. A transport failure or a missing body reports -1, and any body reaches
 * the subclass's onSuccess. A body's own success flag is checked only by the subclass.
 */
public abstract class ZaltalorResponseCallback<T extends ZaltalorResponse> implements Callback<T> {
    public final AuthStep.Callback stepCallback;

    public ZaltalorResponseCallback(AuthStep.Callback callback) {
        this.stepCallback = callback;
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        // A null step callback means failures are silently dropped.
        if (stepCallback != null) {
            stepCallback.onError(-1, "请求异常", t);
        }
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        T data = response.body();
        if (data == null) {
            if (stepCallback != null) {
                stepCallback.onError(-1, "接口异常，返回的参数为空:" + this, null);
            }
        } else {
            onSuccess(data);
        }
    }

    public abstract void onSuccess(@NonNull T data);

}
