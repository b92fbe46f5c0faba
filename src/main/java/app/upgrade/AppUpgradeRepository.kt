/*
 * Wraps a lazily created VersionApi service and enqueues its version request with the caller's
 * callback.
 */
package app.upgrade

import com.bratetia.module.network.DGRetrofitClient
import com.bratetia.module.network.biz.BizCallback
import com.bratetia.module.upgrade.bean.AppVersionBean

class AppUpgradeRepository {

    private val appUpgradeService: VersionApi by lazy {
        DGRetrofitClient.appRetrofit.create(VersionApi::class.java)
    }

    fun requestAppVersion(callback: BizCallback<AppVersionBean?>) {
        // Exceptions from creating the service or enqueuing the call are caught and dropped.
        try {
            appUpgradeService.loadVersion().enqueue(callback)
        } catch (e: Exception) {

        }
    }
}
