/*
 * Starts the reader engine when the main process is created. When notified of a module change, it
 * initializes the media service from the service manager. The engine starts asynchronously, and
 * its callback logs only when the first argument equals 7002.
 */
package com.bratetia.module.media

import android.app.Application

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.library.router.application.IModuleNotifyChanged
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.BaseModuleProvider
import com.bratetia.module.base.service.IDGMediaService
import com.tencent.tbs.reader.TbsFileInterfaceImpl

import app.module.common.log.Logger2

@ModuleAppAnno
class DGMediaModuleProvider : BaseModuleProvider(), IModuleNotifyChanged {
    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        TbsFileInterfaceImpl.setLicenseKey("YOUR_TBS_LICENSE_KEY")
        TbsFileInterfaceImpl.initEngineAsync(app) { s, aBoolean, o ->
            if (7002 == s) {
                Logger2.log("initEngineAsync args:$aBoolean, result:$o")
            }
        }
    }

    override fun onModuleChanged(app: Application) {
        Logger2.log("onModuleChanged:${DGMediaModuleProvider::class.java.simpleName}")
        val service = DGServiceManager.get(IDGMediaService::class.java)
        // Skipped when the manager returns no service.
        service?.init(app)
    }
}
