/*
 * Bridge function exitVideoPlayer posts the given guid on the "player_exit" LiveEventBus channel
 * and returns success at once, without checking whether a player with that guid is open.
 */
package player.bridge

import com.bratetia.library.livebus.LiveEventBus
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.bridge.BaseJsFunction
import json.JsonObject2

/**
 * 主动退出播放器
 */
class ExitVideoPlayerFunction : BaseJsFunction<JsonObject2>() {

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        LiveEventBus.get<String>("player_exit").post(param.optString("guid"))
        return JSFunctionResp.success()
    }

    override fun funcName(): String {
        return "exitVideoPlayer"
    }
}
