/*
 * Shows the feedback floating button while the network is available and hides it otherwise, by
 * registering this provider as a network status listener when the main process is created.
 */
package com.bratetia.module.feedback

import android.app.Application
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider
import sdk.core.library.network.NetworkStatusMonitor
import app.res.ids.FeedbackFloatManager

@ModuleAppAnno
class DGFeedbackModuleProvider : BaseModuleProvider(),NetworkStatusMonitor.Listener{

    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)

        FrameworkFacade.networkStatus().add(this)
        FrameworkFacade.networkStatus().strongTry(this)
    }

    /**
     * Reads the current availability on each change instead of tracking the previous state.
     */
    override fun onStatusChange() {
        if (FrameworkFacade.networkStatus().available()) {
            FeedbackFloatManager.showFloatingButton()
        }else {
            FeedbackFloatManager.hideFloatingButton()
        }
    }

}
