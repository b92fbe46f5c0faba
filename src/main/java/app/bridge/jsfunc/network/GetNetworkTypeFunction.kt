/*
 * Implements the bridge's "getNetworkType" call by mapping the device's current connection type
 * from NetworkUtils to a lowercase label and returning it as {"networkType": label}. The
 * synchronous run computes the answer, and the callback overload hands it to the base class.
 */
package app.bridge.jsfunc.network

import app.bridge.BaseJsFunction
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import com.tencent.smtt.bridge.api.JSFunctionResp
import common.util.NetworkUtils
import json.JsonObject2

class GetNetworkTypeFunction : BaseJsFunction<JsonObject2>() {

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        val networkType =
            when (NetworkUtils.getNetworkType()) {
                NetworkUtils.NetworkType.NETWORK_ETHERNET -> "ethernet"
                NetworkUtils.NetworkType.NETWORK_WIFI -> "wifi"
                NetworkUtils.NetworkType.NETWORK_5G -> "5g"
                NetworkUtils.NetworkType.NETWORK_4G -> "4g"
                NetworkUtils.NetworkType.NETWORK_3G -> "3g"
                NetworkUtils.NetworkType.NETWORK_2G -> "2g"
                // With no connection the label is "none"; any type not matched above falls to the
                // else branch and yields "unknown".
                NetworkUtils.NetworkType.NETWORK_NO -> "none"
                else -> "unknown"
            }
        // This call has no failure path, and the incoming param is never read.
        return JSFunctionResp.success(JsonObject2().put("networkType", networkType))
    }

    // Overridden only to choose the executing thread through @ExecuteThread
    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: JsonObject2, callback: IJSFunctionCallback) {
        // Delegates unchanged, so removing this override would also drop its @ExecuteThread
        // setting.
        super.run(source, param, callback)
    }

    override fun funcName(): String = "getNetworkType"
}
