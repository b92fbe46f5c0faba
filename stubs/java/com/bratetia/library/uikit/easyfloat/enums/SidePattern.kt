/* Stand-in for EasyFloat's side patterns (not served by a registry): where a float sits. */
package com.bratetia.library.uikit.easyfloat.enums

enum class SidePattern {
    DEFAULT, RESULT_HORIZONTAL, MSG_TOP
}
