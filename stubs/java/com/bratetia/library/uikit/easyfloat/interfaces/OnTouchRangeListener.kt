/* Stand-in for EasyFloat's touch-range listener type (not served by a registry). */
package com.bratetia.library.uikit.easyfloat.interfaces

interface OnTouchRangeListener
