/*
 * Bridge handler setOptionMenu: turns the JSON string under items into navigation bar menu items,
 * stores them as the page's right-side menu, optionally toggles the More button, and refreshes the
 * page config. Parsing goes through the bridge's configured parameter converter, after which icon
 * sizes are passed through DensityUtil.dp2px.
 */
package app.bridge.navigation

import com.bratetia.library.uikit.DGNavigationBar
import com.google.gson.reflect.TypeToken
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import com.tencent.smtt.bridge.core.Bridge
import app.bridge.BaseJsFunction
import app.bridge.page.PageHost
import app.res.ErrorCode
import app.common.util.DensityUtil
import json.JsonObject2

/**
 * 设置右上角更多菜单选项
 */
class SetOptionMenu : BaseJsFunction<JsonObject2>() {

    override fun funcName(): String {
        return "setOptionMenu"
    }

    /**
     * 解析菜单项，并换算图标宽高
     */
    @Suppress("UNCHECKED_CAST")
    fun parseMenuItems(source: IBridgeSource, items: String?): List<DGNavigationBar.MenuItem>? {
        // A List<MenuItem> type token tells the converter what to build; the converter returns an
        // untyped value, hence the unchecked cast.
        val parameterizedType = TypeToken.getParameterized(
            MutableList::class.java,
            DGNavigationBar.MenuItem::class.java
        ).type

        return Bridge.getBridgeConfig(source)
            .nextParamConverter(parameterizedType).convert(items)?.let {
                val menuItems = it as MutableList<DGNavigationBar.MenuItem>
                // Sizes are rewritten in place on the converted list, which is then returned; a
                // null width or height stays null.
                for (item in menuItems) {
                    if (item.iconHeight != null) {
                        item.iconHeight = DensityUtil.dp2px(item.iconHeight!!)
                    }
                    if (item.iconWidth != null) {
                        item.iconWidth = DensityUtil.dp2px(item.iconWidth!!)
                    }
                }
                menuItems
            }
    }

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        if (source !is PageHost) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "source need impl IBridgePageModel")
        }
        val pageConfig = source.pageConfig()
        // setRightMenuItems runs on every PageHost call, receiving null when conversion yields
        // null.
        pageConfig.setRightMenuItems(
            parseMenuItems(
                source,
                param.getString("items")
            )
        )
        if (param.has("hideMore")) {
            val hideMore = param.getBoolean("hideMore")
            pageConfig.getPageInfo().isShowMore = !hideMore
        }
        pageConfig.notifyRefresh(source)
        return JSFunctionResp.success()
    }
}
