/*
 * Supplies the request context: the web environment from the config service, a launch-source code
 * and a session id. The first-launch and channel queries return fixed values.
 */
package com.bratetia.module.bridge.service.impl

import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGConfigService
import app.core.base.analytics.event.AnalyticsManager
import web.bridge.network.RequestContext
import java.util.UUID

@ServiceAnno(RequestContext::class)
class BridgeSystemServiceImpl : RequestContext {
    /**
     * Generated once per instance, so the session id stays the same for that instance's lifetime.
     */
    private val mSessionId: String = UUID.randomUUID().toString()

    override fun environment(): String {
        // The !! throws if no IDGConfigService is registered.
        val dgConfigService: IDGConfigService = DGServiceManager.get(IDGConfigService::class.java)!!
        return dgConfigService.getAppEnvironmentConfig().webEnv
    }

    fun isFirstLaunch(): Boolean {
        return false
    }

    fun installChannel(): String? {
        return null
    }

    fun promotionChannel(): String? {
        return null
    }

    var launchFrom: String?
        get() = AnalyticsManager.getInstance().launchFrom
        set(value) {
            AnalyticsManager.getInstance().launchFrom = value
        }

    override fun getLaunchFromCode(): Int {
        // Maps the analytics launch source to a code: "push" gives 2, and null or an unknown value
        // gives 0.
        return when (launchFrom) {
            "main" -> 1
            "push" -> 2
            "share_h5" -> 3
            else -> 0
        }
    }

    override fun getSessionId(): String? {
        return mSessionId
    }
}
