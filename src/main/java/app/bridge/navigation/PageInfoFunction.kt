/*
 * Answers pageInfo with the caller's pageInfo object taken as is from its page config. A source
 * that is not a PageHost gets an inner error.
 */
package app.bridge.navigation

import app.bridge.BaseJsFunction
import app.bridge.page.PageHost
import app.res.ErrorCode
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2

/**
 * #pageInfo
 */
class PageInfoFunction : BaseJsFunction<JsonObject2>() {

    /**
     * Answers the page's info, as the page stack filled it.
     */
    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp? {
        if (source !is PageHost) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "source need impl IBridgePageModel")
        }
        // This is the same pageInfo whose isShowRightMenu flag showOptionMenu and hideOptionMenu
        // set.
        return JSFunctionResp.success(source.pageConfig().pageInfo)
    }

    override fun funcName(): String {
        return "pageInfo"
    }


}
