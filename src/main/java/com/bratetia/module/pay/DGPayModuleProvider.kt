/*
 * Empty provider class for the pay module; all of its behavior is inherited from
 * BaseModuleProvider.
 */
package com.bratetia.module.pay

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

@ModuleAppAnno
class DGPayModuleProvider : BaseModuleProvider(){

}
