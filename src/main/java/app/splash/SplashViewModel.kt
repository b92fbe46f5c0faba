/*
 * Decides whether the launcher config should be shown and publishes either the config or null
 * through launcherConfigData.
 */
package app.splash

import androidx.lifecycle.MutableLiveData
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.model.config.LauncherConfigBean
import core.base.BaseViewModel
import app.common.Logger

class SplashViewModel : BaseViewModel() {

    /**
     * 启动页数据
     */
    val launcherConfigData = MutableLiveData<LauncherConfigBean?>()

    fun loadLauncherConfig() {
        val service = DGServiceManager.get(IDGConfigService::class.java)
        val config = service?.getLauncherConfigBean()

        // A missing service or missing config posts null, so each call posts a value that
        // observers can act on.
        if (config == null) {
            launcherConfigData.postValue(null)
            return
        }

        // 校验是否在有效期内
        val now = System.currentTimeMillis()
        Logger.log("------>时间, 开始%s, 结束:%s", now - config.startDate, now - config.endDate)
        // Shown only when now lies within startDate..endDate, both ends inclusive, and countdown
        // is at least 1; for example, countdown 0 hides it even inside the window.
        if (now in config.startDate..config.endDate && config.countdown >= 1) {
            Logger.log("---->展示启动页")
            launcherConfigData.postValue(config)
        } else {
            Logger.log("---->不在有效期内")
            launcherConfigData.postValue(null)
        }
    }
}
