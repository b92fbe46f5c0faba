/*
 * Sets up the bridge module when the app starts. onCreate runs in every process and gives each
 * non-main process its own system WebView data directory, but only when the X5 kernel is off.
 * onMainProcessCreate first registers a cookie-saving interceptor and hands the bridge OkHttp
 * client to BridgeHostContext, again only when X5 is off. It then builds the bridge container.
 * Last, it subscribes to login and logout events that write or wipe the stored token. onDestroy
 * releases nothing, so those subscriptions last as long as the process.
 */
package com.bratetia.module.bridge

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.telvirix.sdk.converter.gson.GsonConverterFactory
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider
import com.bratetia.module.network.DGOkHttpManager
import com.tencent.smtt.bridge.core.Bridge
import com.tencent.smtt.bridge.core.BridgeConfig
import lib.common.core.http.client.BridgeHostContext
import data.storage.KvStore
import app.common.utils.AppInfo
import common.util.ProcessConfig
import app.res.UserAgent
import app.res.WebViewUtils
import app.net.cookie.CookieSaveInterceptor2
import app.net.cookie.ScriptInjectInterceptor

@ModuleAppAnno
class DGBridgeModuleProvider : BaseModuleProvider() {

    override fun onCreate(app: Application) {
        super.onCreate(app)
        //解决在Android9+WebView存在多个进程的时候，设置的缓存路径为统一路径，需要进行初始化。
        //在onCreate时调用setDataDirectorySuffix
        if (!WebViewUtils.isX5WebKitEnabled()) {
            // setDataDirectorySuffix exists only from API 28, and it must run before any WebView
            // is created in the process, which is why it sits in onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The main process keeps the default directory, and every other process gets a
                // directory named with its own suffix, so no two processes share one.
                if (!ProcessConfig.isMainProcess()) {
                    WebView.setDataDirectorySuffix(ProcessConfig.getProcessSuffix())
                }
            }
        }
    }

    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)

        //set okhttp client
        if (!WebViewUtils.isX5WebKitEnabled()) {
            // The interceptor is registered before bridgeOkHttpClient() is read and passed to
            // BridgeHostContext.
            DGOkHttpManager.addBridgeInterceptor(CookieSaveInterceptor2())

            BridgeHostContext.setClient(
                DGOkHttpManager.bridgeOkHttpClient()
            )
        }


        //init bridge
        initBridge(app)

        //init observe
        initObserve()
    }

    //监听登录结果
    private fun initObserve() {
        //注册一个登录成功Event
        LiveEventBus.get<String>("bridge_auth_login")
            .observeForever {
                // The event's string payload becomes the stored token, and each later login event
                // overwrites it.
                KvStore.shared.store().setToken(it)
            }
        // The Boolean payload is ignored. Any logout event nulls the token, clears the whole store
        // and then flushes, so the empty state is also written out.
        LiveEventBus.get<Boolean>("bridge_auth_logout")
            .observeForever {
                KvStore.shared.apply {
                    store().setToken(null)
                    store().clear()
                    store().flush()
                }
            }
    }

    /**
     * 初始化桥
     */
    private fun initBridge(context: Context) {
        // Debug mode follows the app's debug flag.
        Bridge.setDebugMode(AppInfo.isDebug())
        // The same user agent string is passed to the builder and to ignoreCheckProviderFunction,
        // and it is appended after "DGBridge/1.1.0 " to form the bridge suffix.
        Bridge.createBridgeContainer(
            context,
            BridgeConfig.Builder(context, UserAgent.getUserAgent())
                .addConverterFactory(GsonConverterFactory.create())
                .ignoreCheckProviderFunction(UserAgent.getUserAgent())
                .setBridgeUserAgentSuffix("DGBridge/1.1.0 " + UserAgent.getUserAgent())
                .addInjectInterceptor(ScriptInjectInterceptor())
                .setBridgeApiAssetsPath("bratetia/bridge/dg_bridge_api.js")
                .setBridgeArchitectAssetsPath("bratetia/bridge/dg_bridge.js")
                .setBridgeRuntimeAssetsPath("bratetia/bridge/dg_bridge_runtime.js")
                .setBridgeRuntimeObject("dgRuntime")
                .setBridgeArchitectObject("dgBridge")
                .setBridgeSyncFunctionPrefix("dgBridgeCall")
                .build()
        )
    }

    /**
     * Nothing is torn down here, so the observeForever observers stay registered.
     */
    override fun onDestroy() {

    }
}
