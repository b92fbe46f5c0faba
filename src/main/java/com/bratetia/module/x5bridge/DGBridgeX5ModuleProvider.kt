/*
 * Sets up the Tencent X5 (TBS) web engine shortly after startup. In the main process, a task
 * delayed by 500 on the main thread returns early unless WebViewUtils reports X5 enabled.
 * Otherwise it configures and starts the X5 environment, then installs the bridge OkHttp client
 * into X5OkHttpBridge. That order puts the engine init call before the client install.
 */
package com.bratetia.module.x5bridge

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider
import com.bratetia.module.network.DGOkHttpManager
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import app.res.WebViewUtils
import app.module.common.log.Logger2
import app.common.thread.MainThreadExecutor
import common.util.ProcessConfig
import common.core.library.web.x5.X5OkHttpBridge

@ModuleAppAnno
class DGBridgeX5ModuleProvider : BaseModuleProvider() {
    @SuppressLint("ObsoleteSdkInt")
    private fun initX5WebView(context: Context) {
        // The suffix is set only on Android P and later and only outside the main process, so a
        // secondary process gets its own WebView data directory instead of the main one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !ProcessConfig.isMainProcess()) {
            WebView.setDataDirectorySuffix(ProcessConfig.processSuffix())
        }
        // Settings handed to initTbsSettings before initX5Environment runs below.
        val map = mapOf<String, Any>(
            "use_speedy_classloader" to true,
            "use_dexloader_service" to true
        )
        // Lets the X5 core download over mobile data, not only Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.initTbsSettings(map)
        // The callbacks only log, and nothing here waits for them, so the client install runs
        // without waiting for the core to finish.
        val cb = object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                Logger2.log("---->TBS onCoreInitFinished")
            }

            override fun onViewInitFinished(isX5Core: Boolean) {
                Logger2.log("---->TBS onViewInitFinished$isX5Core")
            }
        }
        QbSdk.initX5Environment(context, cb)
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        MainThreadExecutor.executeDelayed(500) {
            if (!WebViewUtils.isX5WebKitEnabled()) return@executeDelayed
            initX5WebView(app)
            X5OkHttpBridge.installClient(DGOkHttpManager.bridgeOkHttpClient())
        }
    }

    override fun onDestroy() {
    }
}
