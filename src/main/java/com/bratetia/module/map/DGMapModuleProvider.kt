/*
 * Declares an annotated map module provider that adds nothing to its base class.
 */
package com.bratetia.module.map

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

@ModuleAppAnno
class DGMapModuleProvider : BaseModuleProvider()
