/*
 * Answers showOptionMenu by setting the right-menu flag in the caller's page config and then
 * asking that config to refresh the page. It mirrors hideOptionMenu. A source that is not a
 * PageHost gets an inner error and nothing changes.
 */
package app.bridge.navigation

import app.bridge.BaseJsFunction
import app.bridge.page.PageHost
import app.res.ErrorCode
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2

/**
 * #showOptionMenu
 *
 * #support:true
 *
 * #example:
 * ...
 * async showOptionMenu() {
 * await bridge.invokeAsync('showOptionMenu');
 * }
 */
class ShowOptionMenuFunction : BaseJsFunction<JsonObject2>() {
    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        if (source !is PageHost) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "source need impl IBridgePageModel")
        }
        val pageModel = source as PageHost
        val pageConfig = pageModel.pageConfig()
        pageConfig.pageInfo.isShowRightMenu = true
        pageConfig.notifyRefresh(pageModel)
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "showOptionMenu"
    }
}
