/*
 * Supplies the bridge registry with a new list of six UI bridge function handlers on each
 * functionList call.
 */
package app.uikit

import com.tencent.smtt.bridge.api.IJSFunction
import app.bridge.BaseJsFunctionRegister

class BridgeFunctionProvider : BaseJsFunctionRegister() {
    override fun functionList(): List<IJSFunction<*>>? {
        return listOf(
            AddNotificationFunction(),
            HideLoadingFunction(),
            ShowImageModalFunction(),
            ShowLoadingFunction(),
            ShowModalFunction(),
            ShowToastFunction()
        )
    }
}
