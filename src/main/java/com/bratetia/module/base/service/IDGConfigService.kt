/*
 * Declares the contract for reading app configuration: global, environment, home page, launcher
 * and bridge settings (navigation bar, share, inject list, intercept), plus URL checks for
 * interception and the more-menu. The nav bar, share and launcher getters are nullable, so callers
 * must handle a missing bean, while the other getters are declared non-null.
 */
package com.bratetia.module.base.service

import com.bratetia.library.router.support.AutoInitializer
import com.bratetia.module.model.config.AppEnvironmentConfigBean
import com.bratetia.module.model.config.AppGlobalConfigBean
import com.bratetia.module.model.config.BridgeInjectConfigBean
import com.bratetia.module.model.config.BridgeInterceptConfigBean
import com.bratetia.module.model.config.BridgeNavBarConfigBean
import com.bratetia.module.model.config.BridgeShareConfigBean
import com.bratetia.module.model.config.HomePageConfigBean
import com.bratetia.module.model.config.LauncherConfigBean

interface IDGConfigService : AutoInitializer {

    /**
     * Runtime-retained marker for the type argument of refresh(type); AUTH is the only type
     * constant declared.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Type {
        companion object {
            /**  授权信息  */
            var AUTH = "auth"
        }
    }

    fun refresh()

    fun refresh(@Type type: String?)

    fun getAppGlobalConfig():AppGlobalConfigBean

    fun getAppEnvironmentConfig(): AppEnvironmentConfigBean

    fun getBridgeNavBarConfig(): BridgeNavBarConfigBean?

    fun getBridgeShareConfigBean(): BridgeShareConfigBean?

    fun getHomePageConfig(): HomePageConfigBean

    fun getInjectList(): List<BridgeInjectConfigBean>

    fun getInterceptConfigBean(): BridgeInterceptConfigBean

    fun getLauncherConfigBean(): LauncherConfigBean?

    fun isInterceptUrl(url: String?): Boolean

    fun isShowMoreMenu(url: String): Boolean

    fun setMoreMenuShow(show: Boolean)

}
