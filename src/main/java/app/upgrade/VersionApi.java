/*
 * Retrofit service with one GET call that loads app version data wrapped in a BizResult.
 */
package app.upgrade;

import com.bratetia.module.network.biz.BizResult;
import com.bratetia.module.upgrade.bean.AppVersionBean;

import retrofit2.Call;
import retrofit2.http.GET;

public interface VersionApi {

    @GET("yqt_back/scg/yst-mpaas/mpaas/loadVersion")
    Call<BizResult<AppVersionBean>> loadVersion();
}
