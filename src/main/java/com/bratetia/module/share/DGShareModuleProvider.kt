/*
 * On main-process start, runs the base module setup first, then enables share logging and
 * initialises the share SDK with the application.
 */
package com.bratetia.module.share

import android.app.Application
import lib.app.social.share.core.util.ShareLogger
import app.share.panel.ShareHelper
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

@ModuleAppAnno
class DGShareModuleProvider() : BaseModuleProvider() {
    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        ShareLogger.setEnabled(true)
        ShareHelper.initShareSdk(app)
    }
}
