/*
 * Handles setNavBarLeftItems by parsing the items parameter into navigation bar menu items. The
 * items are stored as the page's left menu, and the page config is asked to refresh the page.
 * Parsing uses the bridge's configured parameter converter for a list of MenuItem, then runs the
 * icon sizes through DensityUtil.toPx. Only PageHost sources are accepted; others get an inner
 * error.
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
 * #setNavBarLeftItems
 *
 * #support:true
 *
 * #desc:设置侧标题栏左侧按钮，相关参数单位为物理设计稿像素
 *
 * #example:
 * ...
 * componentDidMount() {
 * bridge.on("onNavBarLeftItemClick", this.onNavBarLeftItemClick);
 * }
 * onNavBarLeftItemClick(event) {
 * console.log('[Bridge] on left item click eventId:' + event.data.id + " iconSrc:" + event.data.iconSrc)
 * }
 * async setNavBarLeftItems() {
 * const res = await bridge.invokeAsync("setNavBarLeftItems", {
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
class SetNavBarLeftItemsFunction : BaseJsFunction<JsonObject2>() {
    /**
     * Returns null when the converter yields null. That null then reaches setLeftMenuItems
     * unchanged.
     */
    fun parseMenuItems(source: IBridgeSource, itemsJson: String): List<DGNavigationBar.MenuItem>? {
        val typeOfT = TypeToken.getParameterized(MutableList::class.java, DGNavigationBar.MenuItem::class.java).type
        val list = Bridge.getBridgeConfig(source).nextParamConverter(typeOfT).convert(itemsJson) as MutableList<DGNavigationBar.MenuItem>?
        if (list == null) {
            return null
        }
        // Items are changed in place, so the list handed back holds the converted icon sizes. Only
        // iconWidth and iconHeight are converted; width and fontSize pass through untouched, and
        // null icon sizes stay null.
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
        val left = parseMenuItems(source, param.optString("items"))
        // The parsed list, possibly null, replaces the left items. notifyRefresh then applies the
        // change to the page.
        pageConfig.setLeftMenuItems(left)
        pageConfig.notifyRefresh(pageModel)
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "setNavBarLeftItems"
    }
}
