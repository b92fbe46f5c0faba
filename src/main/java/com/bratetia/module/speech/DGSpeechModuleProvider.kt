/*
 * Declares a speech module provider whose main-process hook only calls the base implementation and
 * adds no startup work of its own.
 */
package com.bratetia.module.speech

import android.app.Application
import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

@ModuleAppAnno
class DGSpeechModuleProvider: BaseModuleProvider() {
    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
    }
}
