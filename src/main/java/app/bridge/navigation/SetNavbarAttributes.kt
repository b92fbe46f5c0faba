/*
 * Bridge handler setNavbarAttributes: copies any of many optional keys from the JS parameter onto
 * the page's PageInfo, then asks the page config to refresh once. The source must be a PageHost,
 * which supplies the page config and its PageInfo. Keys are applied in the order written, so a
 * later key overwrites a field an earlier one set, and absent keys leave fields untouched.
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
 * 设置页面配置相关，比如：描述设置为无导航栏
 */
class SetNavbarAttributes : BaseJsFunction<JsonObject2>() {

    override fun funcName(): String {
        return "setNavbarAttributes"
    }

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        // Any other source fails with INNER_ERROR before PageInfo is touched.
        if (source !is PageHost) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "source need impl IBridgePageModel")
        }
        val pageConfig = source.pageConfig()
        val pageInfo = pageConfig.getPageInfo()

        // frontColor sets status bar tint, nav bar tint and title color together; statusBarStyle,
        // navBarTitleColor and navBarButtonColor below each override one of them. Example:
        // frontColor red plus navBarTitleColor blue ends with red tints and a blue title.
        if (param.has("frontColor")) {
            val color = param.getString("frontColor")
            // 默认黑色
            val parseColor = DGResource.getColor(color, -16777216)
            pageInfo.statusBarTintColor = parseColor
            pageInfo.navBarTintColor = parseColor
            pageInfo.titleTextColor = parseColor
        }
        // backgroundColor fills both nav bar and status bar backgrounds, parsed with no fallback
        // color; a statusColor in the same call then replaces the status bar one.
        if (param.has("backgroundColor")) {
            val color = param.getString("backgroundColor")
            val parseColor = DGResource.getColor(color)
            pageInfo.navBarBgColor = parseColor
            pageInfo.statusBarBgColor = parseColor
        }
        if (param.has("fullScreen")) {
            pageInfo.isFullScreen = param.getBoolean("fullScreen")
        }
        if (param.has("statusColor")) {
            pageInfo.statusBarBgColor = DGResource.getColor(param.getString("statusColor"))
        }
        if (param.has("statusBarStyle")) {
            pageInfo.statusBarTintColor =
                DGResource.getColor(param.getString("statusBarStyle"), -16777216)
        }
        // Hidden flags are inverted into show fields: statusHidden true gives isShowStatusBar
        // false.
        if (param.has("statusHidden")) {
            pageInfo.isShowStatusBar = !param.getBoolean("statusHidden")
        }
        // Unlike the other hidden flags, navBarHidden is stored without inversion.
        if (param.has("navBarHidden")) {
            pageInfo.isNavBarHidden = param.getBoolean("navBarHidden")
        }
        if (param.has("navBarBackBtnHidden")) {
            pageInfo.isShowBack = !param.getBoolean("navBarBackBtnHidden")
        }
        if (param.has("navBarBackBtnTitle")) {
            pageInfo.backBtnTitle = param.getString("navBarBackBtnTitle")
        }
        if (param.has("navBarCloseBtnHidden")) {
            pageInfo.isShowClose = !param.getBoolean("navBarCloseBtnHidden")
        }
        if (param.has("navBarMoreBtnHidden")) {
            pageInfo.isShowMore = !param.getBoolean("navBarMoreBtnHidden")
        }
        if (param.has("navBarTitle")) {
            pageInfo.titleText = param.getString("navBarTitle")
        }
        if (param.has("navBarTitleColor")) {
            pageInfo.titleTextColor = DGResource.getColor(param.getString("navBarTitleColor"))
        }
        if (param.has("navBarTitleFontSize")) {
            pageInfo.titleTextSize = param.getInt("navBarTitleFontSize")
        }
        if (param.has("navBarButtonColor")) {
            pageInfo.navBarTintColor = DGResource.getColor(param.getString("navBarButtonColor"))
        }
        if (param.has("navBarButtonFontSize")) {
            pageInfo.navBarBtnTextSize = param.getInt("navBarButtonFontSize")
        }
        if (param.has("customItemSpacing")) {
            pageInfo.customItemSpacing = param.getInt("customItemSpacing")
        }
        if (param.has("closeItemSpacing")) {
            pageInfo.closeItemSpacing = param.getInt("closeItemSpacing")
        }
        if (param.has("navBarBackBtnTitle")) {
            pageInfo.backBtnTitle = param.getString("navBarBackBtnTitle")
        }
        // Because has() is checked first, the optBoolean defaults here and below never apply to a
        // missing key.
        if (param.has("allowSideslipBackforward")) {
            pageInfo.isAllowBackPressed = param.optBoolean("allowSideslipBackforward", true)
        }
        if (param.has("navBarRightItemsHidden")) {
            pageInfo.isShowRightMenu = !param.optBoolean("navBarRightItemsHidden", false)
        }
        if (param.has("navBarLeftItemsHidden")) {
            pageInfo.isShowLeftMenu = !param.optBoolean("navBarLeftItemsHidden", false)
        }
        // Refresh runs once after all fields are set, so every change in this call reaches the
        // page together.
        pageConfig.notifyRefresh(source)

        return JSFunctionResp.success()
    }
}
