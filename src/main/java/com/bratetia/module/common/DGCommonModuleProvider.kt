/*
 * Sets up shared services when the common module starts. On the main process it enables permission
 * interception, initializes channels, restores the bridge auth state, starts analytics and
 * schedules clipboard deep-link handling, and onCreate starts crash reporting. A bridge status
 * listener checks the clipboard again shortly after each status change.
 */
package com.bratetia.module.common

import android.app.Application
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider
import com.bratetia.module.base.PermissionInterceptor
import com.bratetia.module.network.DGJwtHelper
import tortero.crash.CrashReporter
import lib.core.base.bridge.BridgeStatusManager
import app.core.library.permission.PermissionRequest
import lib.core.base.monitor.analytics.AnalyticsConfig
import app.core.base.analytics.event.AnalyticsManager
import data.storage.KvStore
import app.common.thread.MainThreadExecutor
import app.channel.ChannelManager
import app.router.DeepLinkHandler
import j.d.d.v.report.HeartbeatReporter
import j.d.d.v.report.LogReporter

@ModuleAppAnno
class DGCommonModuleProvider : BaseModuleProvider() {

    /** 主进程初始化时调用一次 */
    override fun onMainProcessCreate(application: Application) {
        super.onMainProcessCreate(application)

        //开启系统权限验证拦截
        PermissionRequest.setEnabled(true)
        PermissionRequest.setInterceptor(PermissionInterceptor())

        ChannelManager.initChannel()

        val kv = KvStore.store
        // Seeds the in-memory auth state with the uid last saved under bridge_auth_uid in the
        // default storage.
        kv.authState().value = kv.defaultStorage().getString("bridge_auth_uid")

        // Analytics reports through the log and heartbeat reporters and uses the JWT key and
        // secret from DGJwtHelper.
        AnalyticsManager.instance().start(
            application, AnalyticsConfig.Builder(application).setDebug(true)
                .setLogReporter(LogReporter())
                .setHeartbeatReporter(HeartbeatReporter())
                .setJwtKey(DGJwtHelper.getJwtKey())
                .setJwtSecret(DGJwtHelper.getJwtSecret()).build()
        )

        // The clipboard is read one second after start-up, not during initialization itself.
        MainThreadExecutor.postDelayed(1000) {
            DeepLinkHandler.handleClipboard()
        }
        FrameworkFacade.instance.statusManager().addListener(CacheClearStatusListener())
    }

    override fun onCreate(application: Application) {
        super.onCreate(application)
        CrashReporter.initCrashReport(application)
    }

    override fun onDestroy() {
    }

    class CacheClearStatusListener : BridgeStatusManager.Listener {
        /**
         * clearCache only runs DeepLinkHandler.handleClipboard, and it is posted 500 ms after each
         * bridge status change.
         */
        override fun onStatusChange() {
            MainThreadExecutor.postDelayed(500) {
                clearCache()
            }
        }

        private fun clearCache() {
            DeepLinkHandler.handleClipboard()
        }
    }
}
