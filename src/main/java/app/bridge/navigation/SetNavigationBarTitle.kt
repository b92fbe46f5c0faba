/*
 * Bridge handler setNavigationBarTitle: for a PageHost source, writes any of title, titleFontSize
 * and titleColor into the page's PageInfo and refreshes the page config once; other sources fail
 * with INNER_ERROR.
 */
package app.bridge.navigation

import com.bratetia.library.uikit.utils.DGResource
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.bridge.BaseJsFunction
import app.bridge.page.PageHost
import app.res.ErrorCode
import json.JsonObject2

/**
 * 该接口用于动态设置当前页面的标题。
 */
class SetNavigationBarTitle : BaseJsFunction<JsonObject2>() {

    override fun funcName(): String {
        return "setNavigationBarTitle"
    }

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        if (source !is PageHost) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "source need impl IBridgePageModel")
        }
        val pageConfig = source.pageConfig()
        val pageInfo = pageConfig.getPageInfo()
        // Each key is optional and an absent key keeps the current value, so a call with only
        // title leaves size and color as they were.
        if (param.has("title")) {
            pageInfo.titleText = param.getString("title")
        }
        if (param.has("titleFontSize")) {
            pageInfo.titleTextSize = param.getInt("titleFontSize")
        }
        if (param.has("titleColor")) {
            pageInfo.titleTextColor = DGResource.getColor(param.getString("titleColor"))
        }
        pageConfig.notifyRefresh(source)
        return JSFunctionResp.success()
    }
}
