/*
 * Exits the app through AppInfo and then returns success. The response is built only after exitApp
 * returns, so the caller gets it only if that call comes back.
 */
package app.bridge.system

import app.bridge.BaseJsFunction
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2 as JsonObject
import app.common.utils.AppInfo

class AppExit : BaseJsFunction<JsonObject>() {
    override fun run(source: IBridgeSource, param: JsonObject): JSFunctionResp {
        AppInfo.exitApp()
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "appExit"
    }
}
