/*
 * Holds a navigation request. Most fields can be assigned only inside the class or by reflection,
 * and level is always 1.
 */
package com.bratetia.module.bridge.bean

class BridgeNavigatorReq {

    var tag: String? = null
        private set

    var type = 0
        private set

    var url: String? = null
        private set

    var data: Any? = null
        private set

    var ignoreTop = false
        private set

    var firstShowOrientation: String? = null


    val level = 1

    var supportedScreenOrientation: Int? = null

    companion object {
         const val SYSTEM = 1
    }

}
