package app.config;

import com.bratetia.module.model.config.AppGlobalConfigBean;
import com.bratetia.module.network.biz.BizResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 配置服务API接口
 * 用于获取应用的远程配置信息
 */
public interface ConfigApi {

    /**
     * 加载默认配置
     * @return 配置信息回调
     */
    @GET("yqt_back/scg/yst-mpaas/mpaas/loadConfig")
    Call<BizResult<AppGlobalConfigBean>> loadDefaultConfig();

    /**
     * 根据配置类型加载特定配置
     * @param configType 配置类型
     * @return 配置信息回调
     */
    @GET("yqt_back/scg/yst-mpaas/mpaas/loadConfig")
    Call<BizResult<AppGlobalConfigBean>> loadConfigByType(@Query("configType") String configType);
}
