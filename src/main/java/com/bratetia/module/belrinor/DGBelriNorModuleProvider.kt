/*
 * Empty BaseModuleProvider subclass tagged with ModuleAppAnno; all behavior is inherited.
 */
package com.bratetia.module.belrinor

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

@ModuleAppAnno
class DGBelriNorModuleProvider: BaseModuleProvider() {

}
