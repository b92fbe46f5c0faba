/*
 * Uploads a batch of collected strings to a fixed log endpoint in one form-encoded request and
 * passes the HTTP outcome to the upload callback. It overrides uploadAll from NoopUploader and
 * creates the Retrofit service on first use.
 */
package j.d.d.v.report;

import android.text.TextUtils;

import com.bratetia.module.network.DGRetrofitClient;
import com.bratetia.module.network.retrofit.global.BodyResource;

import tortero.cache.UploadCallback;
import tortero.cache.memory.NoopUploader;

import j.d.d.v.api.ReportApi;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogReporter extends NoopUploader {
    public ReportApi api;

    @Override
    public void uploadAll(Collection<String> uploadData, UploadCallback callback) {
        try {
            // A null batch sends nothing and never calls the callback, so the caller hears neither
            // success nor failure; an empty but non-null collection is still sent.
            if (uploadData != null && !TextUtils.isEmpty("https://logs.example/api/upload")) {
                if (null == api) {
                    // 创建一个网络请求代理对象
                    api = DGRetrofitClient.INSTANCE.getAppRetrofit().create(ReportApi.class);
                }
                // The whole batch goes into one request under the single key reportInfo.
                Map<String, Object> map = new HashMap<>();
                map.put("reportInfo", uploadData);
                api.report("https://logs.example/api/upload", map).enqueue(new Callback<BodyResource<Object>>() {
                    @Override
                    public void onResponse(Call<BodyResource<Object>> call, Response<BodyResource<Object>> response) {
                        if (callback != null) {
                            // Only the HTTP status decides success; the response body is ignored.
                            if (response.isSuccessful()) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure(new Exception(response.message()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BodyResource<Object>> call, Throwable t) {
                        if (callback != null) {
                            // A null throwable gives an empty failure message.
                            callback.onFailure(new Exception(t == null ? "" : t.getMessage()));
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Errors while building or enqueuing the request are only printed and are not passed
            // to the callback.
            e.printStackTrace();
        }
    }


}
