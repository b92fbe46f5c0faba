/*
 * Fetches the global app configuration through a lazily created Retrofit service, using the
 * default endpoint when the applet type is null or empty and the typed endpoint otherwise.
 */
package app.config

import com.bratetia.module.model.config.AppGlobalConfigBean
import com.bratetia.module.network.DGRetrofitClient
import com.bratetia.module.network.biz.BizCallback

class AppConfigManager {
    private val appConfigServiceLazy by lazy {
        DGRetrofitClient.appRetrofit.create(
            ConfigApi::class.java
        )
    }

    val configService: ConfigApi
        get() = appConfigServiceLazy

    fun fetchAppConfig(appletType: String?, callback: BizCallback<AppGlobalConfigBean>) {
        try {
            if (appletType == null || appletType.isEmpty()) {
                configService.loadDefaultConfig().enqueue(callback)
            } else {
                configService.loadConfigByType(appletType).enqueue(callback)
            }
        } catch (_: Exception) {

        }
    }
}
