/*
 * Sends each map handed to process as the body of an asynchronous heartbeat request, then reports
 * the HTTP outcome to the upload callback.
 */
package j.d.d.v.report;

import com.bratetia.module.network.DGRetrofitClient;
import com.bratetia.module.network.retrofit.global.BodyResource;

import tortero.cache.MapProcessor;
import tortero.cache.UploadCallback;

import j.d.d.v.api.ReportApi;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeartbeatReporter implements MapProcessor {
    /**
     * Created on the first process call and reused by later calls.
     */
    public ReportApi api;
    @Override
    public void process(Map<String, Object> item, UploadCallback callback) {
        // Any exception while creating the service or enqueuing the call is swallowed, and the
        // callback is not invoked.
        try {
            if (null == api) {
                // 创建一个网络请求代理对象
                api = DGRetrofitClient.INSTANCE.getAppRetrofit().create(ReportApi.class);
            }
            api.heartbeat(item).enqueue(new Callback<BodyResource<Object>>() {
                @Override
                public void onResponse(Call<BodyResource<Object>> call, Response<BodyResource<Object>> response) {
                    if (callback != null) {
                        // Success depends only on a 2xx HTTP status; the BodyResource body is not
                        // inspected, so an error reported inside a 2xx reply still counts as
                        // success.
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
                        // A null throwable gives an empty message instead of a
                        // NullPointerException.
                        callback.onFailure(new Exception(t == null ? "" : t.getMessage()));
                    }
                }
            });
        } catch (Exception e) {

        }
    }


}
