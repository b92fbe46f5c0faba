/*
 * Retrofit interface whose methods return unexecuted Calls. Each response body is a BizResult
 * wrapping the config or version entity, and the relative paths resolve against the client's base
 * URL.
 */
package lib.app.core.common.network.api;

import com.bratetia.module.network.biz.BizResult;
import com.bratetia.yst.model.config.AppConfigEntity;
import com.bratetia.yst.model.version.VersionEntity;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The app server's config and version endpoints (the same paths as ConfigApi and VersionApi), in
 * the second copy's beans.
 */
public interface AppApi {

    @GET("yqt_back/scg/yst-mpaas/mpaas/loadConfig")
    Call<BizResult<AppConfigEntity>> getAppConfig();

    @GET("yqt_back/scg/yst-mpaas/mpaas/loadVersion")
    Call<BizResult<VersionEntity>> getAppVersion();
}
