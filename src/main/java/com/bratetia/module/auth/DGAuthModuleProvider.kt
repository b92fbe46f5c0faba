/*
 * Connects sign-in to the app's main process. It adds the sign-in interceptors to the bridge HTTP
 * client, then listens on the event bus for bridge login and logout. It copies the user id into,
 * or clears it from, the auth manager, the auth service, the key-value store and analytics. Both
 * handlers touch the same four holders, so a new holder must be added to both.
 */
package com.bratetia.module.auth

import android.app.Application
import data.storage.KvStore
import app.core.base.analytics.event.AnalyticsManager
import app.auth.AuthManager
import app.auth.net.AuthServerInterceptor
import app.auth.net.SsoLoginInterceptor
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.BaseModuleProvider
import com.bratetia.module.base.constant.EventKey
import com.bratetia.module.base.service.IDGAuthService
import com.bratetia.module.network.DGOkHttpManager

@ModuleAppAnno
class DGAuthModuleProvider : BaseModuleProvider() {
    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)

        // SsoLoginInterceptor is added before the optional server interceptor below, so it comes
        // first among the interceptors this method adds.
        DGOkHttpManager.addBridgeInterceptor(SsoLoginInterceptor())
        // A run against the auth server stand-in names it in the setting "auth.server": the
        // bridge client's sign-in gateway calls go there.
        AuthServerInterceptor.fromSetting("/tif/app/", "/_tif_sso_loginuser_get/")?.let { DGOkHttpManager.addBridgeInterceptor(it) }
        // observeForever has no lifecycle owner, so this observer stays registered for the whole
        // process; the event's string is taken as the uid.
        LiveEventBus.get<String>(EventKey.BRIDGE_AUTH_LOGIN).observeForever {
            AuthManager.getInstance().uid = it
            // The safe call skips this holder when DGServiceManager returns no IDGAuthService,
            // while the other holders still get the uid.
            DGServiceManager.get(IDGAuthService::class.java)?.setUid(it)
            KvStore.getInstance().uid = it
            AnalyticsManager.getInstance().setUserId(it)
        }
        // The Boolean payload is never read, so any logout event clears the uid everywhere and
        // also resets AuthManager state, which login does not set.
        LiveEventBus.get<Boolean>(EventKey.BRIDGE_AUTH_LOGOUT).observeForever {
            AuthManager.getInstance().uid = null
            AnalyticsManager.getInstance().setUserId(null)
            AuthManager.getInstance().state = null

            DGServiceManager.get(IDGAuthService::class.java)?.setUid(null)
            KvStore.getInstance().uid = null
        }
    }

}
