/*
 * Empty provider class for the player module; all of its behavior is inherited from
 * BaseModuleProvider.
 */
package com.bratetia.module.player

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

@ModuleAppAnno
class DGPlayerModuleProvider : BaseModuleProvider() {

}
