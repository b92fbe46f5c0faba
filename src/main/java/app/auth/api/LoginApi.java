/*
 * Declares Retrofit calls for app login: a POST sending a request map with headers chosen per
 * call, and a GET returning the current login user as a Gson JsonObject.
 */
package app.auth.api;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface LoginApi {
    @POST("tif/app/login")
    Call<Map<String, Object>> login(@Body Map<String, Object> req,
                                    @HeaderMap Map<String, String> headers);

    @GET("_tif_sso_loginuser_get/")
    Call<JsonObject> getLoginUser();
}
