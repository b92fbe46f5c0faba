/*
 * Handles the JS call hideTabBarBadge by posting a hide-bubble event for the given tag on the
 * "bridge_home_bubble" LiveEventBus channel, which ShowTabBarBadge also posts to.
 */
package app.bridge.navigation

import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.module.model.bridge.BridgeHomeBubbleBean
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.bridge.BaseJsFunction
import json.JsonObject2

/**
 * 按照 tag 隐藏气泡
 */
class HideTabBarBadge : BaseJsFunction<JsonObject2>() {

    override fun funcName(): String {
        return "hideTabBarBadge"
    }

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        LiveEventBus.get<BridgeHomeBubbleBean?>("bridge_home_bubble").post(BridgeHomeBubbleBean.hide(param.getString("tag")))
        // Success is returned as soon as the event is posted; no observer result is awaited.
        return JSFunctionResp.success()
    }
}
