/*
 * Installs the app-wide OkHttp interceptors when the main process starts and schedules a delayed
 * signature check. Cookie-save, common-header, JWT and timeout interceptors are always added. One
 * cookie add/save pair is then chosen by whether WebViewUtils reports the X5 web kit as enabled.
 * TimestampInterceptor is added through addAppInterceptor, separately from the global ones.
 */
package com.bratetia.module.config

import android.app.Application
import app.common.thread.MainThreadExecutor
import app.common.utils.AppInfo
import app.res.WebViewUtils
import app.net.cookie.CookieSaveInterceptor2
import app.core.feature.x5.interceptor.X5CookieAddInterceptor
import app.core.feature.x5.interceptor.X5CookieSaveInterceptor
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.library.zeus.ZeusHelper
import com.bratetia.module.base.BaseModuleProvider
import com.bratetia.module.network.DGOkHttpManager
import com.bratetia.module.network.interceptor.BridgeCookieAddInterceptor
import com.bratetia.module.network.interceptor.CommonHeaderInterceptor
import com.bratetia.module.network.interceptor.CookieSaveInterceptor
import com.bratetia.module.network.interceptor.JWTHeaderInterceptor
import com.bratetia.module.network.interceptor.TimeOutInterceptor
import com.bratetia.module.network.interceptor.TimestampInterceptor

@ModuleAppAnno
class DGConfigModuleProvider : BaseModuleProvider() {

    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        DGOkHttpManager.apply {
            addGlobalInterceptor(CookieSaveInterceptor(),
                CommonHeaderInterceptor(),
                JWTHeaderInterceptor(),
                TimeOutInterceptor())
            // Only one of the two cookie pairs is ever registered in a given process start.
            if (WebViewUtils.isX5WebKitEnabled()) {
                addGlobalInterceptor(X5CookieAddInterceptor(), X5CookieSaveInterceptor())
            } else {
                addGlobalInterceptor(BridgeCookieAddInterceptor(), CookieSaveInterceptor2())
            }
            addAppInterceptor(TimestampInterceptor())
        }
        "----->zeus${ZeusHelper.getSignature(app)}"
        // After 3000 ms on the main thread, a true result from ZeusHelper.zeus ends the check, and
        // a false result calls AppInfo.onSignatureInvalid.
        MainThreadExecutor.runDelayed(3000) {
            if (ZeusHelper.zeus(app)) {
                return@runDelayed
            }
            AppInfo.onSignatureInvalid()
        }
    }

    /**
     * Nothing registered in onMainProcessCreate is removed here.
     */
    override fun onDestroy() {
    }

}
