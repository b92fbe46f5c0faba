/*
 * Bridge function updateVideoPlayer posts the new bean on the "player_data_change" LiveEventBus
 * channel and answers success when its core is "aliplayer". Other cores get INVALID_PARAMETER_TYPE
 * and nothing is posted, the same core check that openVideoPlayer uses.
 */
package player.bridge

import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.module.player.bean.VideoPlayerBean
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.bridge.BaseJsFunction
import app.res.ErrorCode

class UpdateVideoPlayerFunction : BaseJsFunction<VideoPlayerBean>() {

    override fun run(source: IBridgeSource, param: VideoPlayerBean): JSFunctionResp {
        return if (param.playerCore == "aliplayer") {
            LiveEventBus.get<VideoPlayerBean>("player_data_change").post(param)
            JSFunctionResp.success()
        } else {
            JSFunctionResp.fail(ErrorCode.INVALID_PARAMETER_TYPE.errCode, ErrorCode.INVALID_PARAMETER_TYPE.errMsg)
        }
    }

    override fun funcName(): String {
        return "updateVideoPlayer"
    }
}
