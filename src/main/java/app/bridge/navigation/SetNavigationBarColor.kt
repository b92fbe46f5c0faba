/*
 * Bridge handler setNavigationBarColor: a narrow form of setNavbarAttributes that applies only
 * frontColor and backgroundColor to the PageHost's PageInfo and then refreshes the page config. A
 * source that is not a PageHost fails with INNER_ERROR.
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
 * 修改导航颜色
 */
class SetNavigationBarColor : BaseJsFunction<JsonObject2>() {

    override fun funcName(): String {
        return "setNavigationBarColor"
    }

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        if (source !is PageHost) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "source need impl IBridgePageModel")
        }
        val pageConfig = source.pageConfig()
        val pageInfo = pageConfig.getPageInfo()

        // frontColor drives status bar tint, nav bar tint and title color together.
        if (param.has("frontColor")) {
            val color = param.getString("frontColor")
            // 默认黑色
            val parseColor = DGResource.getColor(color, -16777216)
            pageInfo.statusBarTintColor = parseColor
            pageInfo.navBarTintColor = parseColor
            pageInfo.titleTextColor = parseColor
        }

        if (param.has("backgroundColor")) {
            val color = param.getString("backgroundColor")
            // backgroundColor is parsed without a fallback and shared by the nav bar and status
            // bar backgrounds.
            val parseColor = DGResource.getColor(color)
            pageInfo.navBarBgColor = parseColor
            pageInfo.statusBarBgColor = parseColor
        }
        // Refresh is requested even when neither key is present.
        pageConfig.notifyRefresh(source)
        return JSFunctionResp.success()
    }
}
