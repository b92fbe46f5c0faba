/*
 * Answers pageReload by asking the calling WebViewHost to reload its page. Any other source fails
 * with an inner error.
 */
package app.bridge.navigation

import app.bridge.BaseJsFunction
import app.res.ErrorCode
import app.res.WebViewHost
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2

/**
 * #pageReload
 *
 * #support:true
 *
 * #desc:刷新当前页面
 *
 * #example:
 * ...
 * async pageReload() {
 * await bridge.invokeAsync('pageReload', {ignoreCache: true})
 * }
 */
class PageReloadFunction : BaseJsFunction<JsonObject2>() {

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        if (source !is WebViewHost) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "source need impl IDGBridgeFragment")
        }
        // Success is returned right after reload is called, with no check of its outcome;
        // ignoreCache comes straight from the call's parameters.
        source.reload(ignoreCache = param.optBoolean("ignoreCache"))
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "pageReload"
    }
}
