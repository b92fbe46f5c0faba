/*
 * Empty BaseModuleProvider subclass tagged with ModuleAppAnno, inheriting all its behavior.
 */
package com.bratetia.module.gmca

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

@ModuleAppAnno
class DGGMCAModuleProvider: BaseModuleProvider() {

}
