/*
 * Declares a shortcut module provider with no overrides, so every hook comes from
 * BaseModuleProvider.
 */
package com.bratetia.module.shortcut

import com.bratetia.library.router.annotation.ModuleAppAnno
import com.bratetia.module.base.BaseModuleProvider

@ModuleAppAnno
class DGShortcutModuleProvider : BaseModuleProvider()
