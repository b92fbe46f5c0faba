package app.bridge.navigation

import app.bridge.BaseJsFunction
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2

/**
 * #pageInfo
 */
class PageInfoFunction : BaseJsFunction<JsonObject2>() {

    /**
     * Always returns null. No response object is built for pageInfo.
     */
    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp? {
        return null
    }

    override fun funcName(): String {
        return "pageInfo"
    }


}
