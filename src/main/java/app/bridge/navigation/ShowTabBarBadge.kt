/*
 * Bridge handler showTabBarBadge: posts a show-bubble event built from tag, text and redDot on the
 * "bridge_home_bubble" LiveEventBus channel, the one HideTabBarBadge also uses, and returns
 * success right away.
 */
package app.bridge.navigation

import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.module.model.bridge.BridgeHomeBubbleBean
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.bridge.BaseJsFunction
import json.JsonObject2

/**
 * 按照 tag 显示气泡
 */
class ShowTabBarBadge : BaseJsFunction<JsonObject2>() {

    override fun funcName(): String {
        return "showTabBarBadge"
    }

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        // redDot is read with a default of true.
        LiveEventBus.get<BridgeHomeBubbleBean?>("bridge_home_bubble").post(
            BridgeHomeBubbleBean.show(
                param.getString("tag"),
                param.getString("text"),
                param.optBoolean("redDot", true)
            )
        )
        return JSFunctionResp.success()
    }
}
