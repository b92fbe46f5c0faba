/*
 * Retrofit calls for reporting. report posts form-encoded fields to a full URL chosen by the
 * caller. heartbeat posts a map as the request body to a fixed path.
 */
package j.d.d.v.api;

import com.bratetia.module.network.retrofit.global.BodyResource;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ReportApi {
    @FormUrlEncoded
    @POST
    Call<BodyResource<Object>> report(@Url String url, @FieldMap Map<String,Object> params);

    @POST(value = "yqt_back/scg/yst-mpush/device/hb")
    Call<BodyResource<Object>> heartbeat(@Body() Map<String,Object> params);
}
