/*
 * When the main process is created, this module initializes the location service with the
 * application and then sets a default location provider on that same service instance.
 */
package com.bratetia.module.location

import android.app.Application

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

import app.location.LocationService
import app.core.library.location.provider.DefaultLocationProvider

@ModuleAppAnno
class DGLocationModuleProvider : BaseModuleProvider() {
    override fun onMainProcessCreate(app: Application) {
        super.onMainProcessCreate(app)
        LocationService.getInstance()
            .init(app)
        LocationService.getInstance()
            .setProvider(DefaultLocationProvider())
    }

    override fun onDestroy() {

    }


}
