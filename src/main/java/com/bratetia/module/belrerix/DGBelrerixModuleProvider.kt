/*
 * Ties the crypto manager's lifetime to this module: it is initialized with the application when
 * the main process is created, and ended when the module is destroyed.
 */
package com.bratetia.module.belrerix

import android.app.Application

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

import belrerix.crypto.bridge.CryptoManager

@ModuleAppAnno
class DGBelrerixModuleProvider : BaseModuleProvider() {
    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        CryptoManager.instance().init(app)
    }

    override fun onDestroy() {
        super.onDestroy()
        CryptoManager.instance().endCrypto()
    }
}
