/*
 * Registers the wxpay bridge: functionList returns a one-item list with a new WxPayFunction.
 */
package bridge.wxpay

import app.bridge.BaseJsFunctionRegister
import com.tencent.smtt.bridge.api.IJSFunction

class WxPayFunctions : BaseJsFunctionRegister() {
    override fun functionList(): List<IJSFunction<*>> {
        return listOf(
            WxPayFunction()
        )
    }
}
