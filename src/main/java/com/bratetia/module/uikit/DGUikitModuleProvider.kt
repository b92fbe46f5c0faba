/*
 * Refreshes in-app messages whenever the bridge home page comes back to the foreground. On
 * main-process creation it registers activity lifecycle callbacks. Each resume of a
 * BridgeHomePageActivity posts a delayed task on the main thread. That task checks the top
 * activity again and only then asks the lazily created InnerMessageManager to fetch and show
 * messages.
 */
package com.bratetia.module.uikit

import android.app.Activity
import android.app.Application
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider
import com.bratetia.module.bridge.view.BridgeHomePageActivity
import app.innermsg.InnerMessageManager
import common.core.library.lifecycle.ActivityLifecycleAdapter
import app.common.thread.MainThreadExecutor
import app.util.ActivityUtil

@ModuleAppAnno
class DGUikitModuleProvider : BaseModuleProvider() {
    /**
     * Created on the first refresh that gets past the top-activity check, then reused by every
     * later refresh.
     */
    private val mInnerMsgModel by lazy { InnerMessageManager() }
    override fun onMainProcessCreate(app: Application) {
        app.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                if (activity !is BridgeHomePageActivity) return
                // Refresh after a short delay, only if the home page is still on top
                MainThreadExecutor.postDelayed(500) {
                    refreshHomeMessages(this@DGUikitModuleProvider)
                }
            }
        })
    }

    private fun refreshHomeMessages(provider: DGUikitModuleProvider) {
        val topActivity = ActivityUtil.getTopActivity()
        // The check is repeated after the delay because the user may leave the home page within
        // it; a null top activity also skips the fetch.
        if (topActivity == null || topActivity !is BridgeHomePageActivity) {
            return
        }
        provider.mInnerMsgModel.fetchAndShow()
    }

    override fun onDestroy() {
    }
}
