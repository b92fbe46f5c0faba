/*
 * Bridge handler switchTab: posts the tag with the optional data as a Pair on the
 * "bridge_home_switch_tab" channel, then routes to activity_bridge_main in the bridge module with
 * the tag as tab_tag.
 */
package app.bridge.navigation

import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.base.constant.PageKey
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.bridge.BaseJsFunction
import json.JsonObject2

/**
 * 切换tab
 */
class SwitchTab : BaseJsFunction<JsonObject2>() {

    override fun funcName(): String {
        return "switchTab"
    }

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        val tag = param.getString("tag")
        // The event is posted before forwarding, and both carry the same tag string.
        LiveEventBus.get<Pair<*, *>>("bridge_home_switch_tab").post(
            Pair(
                param.getString("tag"),
                param.get("data")
            )
        )
        DGRouter.with(source.context()).host(PageKey.Bridge.module)
            .path("activity_bridge_main")
            .putString("tab_tag", tag)
            .forward()
        return JSFunctionResp.success()
    }
}
