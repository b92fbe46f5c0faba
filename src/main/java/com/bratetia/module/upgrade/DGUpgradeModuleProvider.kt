/*
 * Runs an app version check each time any activity resumes in the main process. On main-process
 * creation it logs the class name and builds one AppUpgradeViewModel. It then registers lifecycle
 * callbacks that pass each resumed activity to checkServiceAppVersion. All checks share the one
 * model kept in the nullable field.
 */
package com.bratetia.module.upgrade

import android.app.Activity
import android.app.Application
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider
import app.upgrade.ui.AppUpgradeViewModel
import common.core.library.lifecycle.ActivityLifecycleAdapter
import app.module.common.log.Logger2

@ModuleAppAnno
class DGUpgradeModuleProvider : BaseModuleProvider() {

    private var appUpgradeViewModel:AppUpgradeViewModel? = null

    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        Logger2.log("DGUpgradeModuleProvider:" + DGUpgradeModuleProvider::class.java.simpleName)
        appUpgradeViewModel = AppUpgradeViewModel()
        app.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                // The field is assigned before the callback is registered, so the null branch of
                // this safe call is not reached through this path.
                appUpgradeViewModel?.checkServiceAppVersion(activity)
            }
        })
    }

    override fun onDestroy() {
    }
}
