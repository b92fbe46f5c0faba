/*
 * Handles setNavBarRightItems by turning the items parameter into MenuItem objects and storing
 * them as the page's right menu. The page config is then asked to refresh the caller's page.
 * Conversion goes through the bridge's configured parameter converter for a list of MenuItem,
 * after which the icon sizes go through DensityUtil.toPx. A source that is not a PageHost fails
 * with an inner error.
 */
package app.bridge.navigation

import app.bridge.BaseJsFunction
import app.bridge.page.PageHost
import app.res.ErrorCode
import com.bratetia.library.uikit.DGNavigationBar
import com.google.gson.reflect.TypeToken
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import com.tencent.smtt.bridge.core.Bridge
import app.common.util.DensityUtil
import json.JsonObject2

/**
 * #setNavBarRightItems
 *
 * #support:true
 *
 * #desc:设置侧标题栏右侧按钮，相关参数单位为物理设计稿像素
 *
 * #example:
 * ...
 * componentDidMount() {
 * bridge.on("onNavBarRightItemClick", this.onNavBarRightItemClick);
 * }
 * onNavBarRightItemClick(event) {
 * console.log('[Bridge] on right item click eventId:' + event.data.id + " iconSrc:" + event.data.iconSrc)
 * }
 * async setNavBarRightItems() {
 * const res = await bridge.invokeAsync("setNavBarRightItems", {
 *     items: [
 *         {
 *             id: '1',
 *             text: 'test',
 *             iconSrc: "/icon/common/return.png",
 *             textColor: 'white',
 *             width: 88, iconWidth: 20, iconHeight: 20,
 *             fontSize: 32,
 *         }
 *     ]
 * })
 * }
 */
class SetNavBarRightItemsFunction : BaseJsFunction<JsonObject2>() {
    /**
     * A null converter result is returned as null without touching any item. setRightMenuItems
     * receives it as is.
     */
    fun parseMenuItems(source: IBridgeSource, itemsJson: String): List<DGNavigationBar.MenuItem>? {
        val typeOfT = TypeToken.getParameterized(MutableList::class.java, DGNavigationBar.MenuItem::class.java).type
        val list = Bridge.getBridgeConfig(source).nextParamConverter(typeOfT).convert(itemsJson) as MutableList<DGNavigationBar.MenuItem>?
        if (list == null) {
            return null
        }
        // Each item is updated in place. Only non-null iconWidth and iconHeight are rescaled,
        // while width, fontSize and the other fields keep the values the script sent.
        for (menuItem in list) {
            menuItem.iconHeight?.let { menuItem.iconHeight = DensityUtil.toPx(it) }
            menuItem.iconWidth?.let { menuItem.iconWidth = DensityUtil.toPx(it) }
        }
        return list
    }

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        if (source !is PageHost) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "source need impl IBridgePageModel")
        }
        val pageModel = source as PageHost
        val pageConfig = pageModel.pageConfig()
        // The right items are replaced before notifyRefresh, so the refresh sees the new list.
        pageConfig.setRightMenuItems(parseMenuItems(source, param.optString("items")))
        pageConfig.notifyRefresh(pageModel)
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "setNavBarRightItems"
    }
}
