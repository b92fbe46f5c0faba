/*
 * Registers OpenLocationFunction as the only JS function this bridge module exposes, for map
 * navigation.
 */
package app.map.bridge

import app.bridge.BaseJsFunctionRegister
import com.tencent.smtt.bridge.api.IJSFunction

class MapBridgeModule : BaseJsFunctionRegister() {
    override fun functionList() =
        listOf<IJSFunction<*>>(
            OpenLocationFunction()
        )
}
