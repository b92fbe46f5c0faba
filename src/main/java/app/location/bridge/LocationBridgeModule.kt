/*
 * Registers LocationBridgeFunction as the only JS function this bridge module exposes.
 */
package app.location.bridge

import app.bridge.BaseJsFunctionRegister
import com.tencent.smtt.bridge.api.IJSFunction

class LocationBridgeModule : BaseJsFunctionRegister() {
    override fun functionList() =
        listOf<IJSFunction<*>>(
            LocationBridgeFunction()
        )
}
