/*
 * Retrofit fills {id} from appId, URL-encoding it, and the path resolves against the client's base
 * URL.
 */
package lib.app.core.common.network.api;

import com.bratetia.yst.common.network.resp.FirVersionResp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * fir.im's latest-version lookup of an app.
 */
public interface FirApi {

    @GET("apps/latest/{id}")
    Call<FirVersionResp> getLatestVersion(@Path("id") String appId);
}
