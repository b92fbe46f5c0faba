/*
 * Supplies the JavaScript bridge with its network functions: reporting the connection type,
 * sending HTTP requests through the native client, and syncing page cookies to native code.
 */
package app.bridge

import app.bridge.jsfunc.network.GetNetworkTypeFunction
import app.bridge.jsfunc.network.RequestFunction
import app.bridge.jsfunc.network.SaveCookiesFunction
import com.tencent.smtt.bridge.api.IJSFunction

/**
 * 网络能力
 */
class NetworkFunctionProvider : BaseJsFunctionRegister() {

    override fun functionList(): List<IJSFunction<*>> = listOf(GetNetworkTypeFunction(), RequestFunction(), SaveCookiesFunction())
}
