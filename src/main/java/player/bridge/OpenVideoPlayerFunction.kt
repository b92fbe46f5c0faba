/*
 * Bridge function openVideoPlayer registers a listener for the bean's guid in PlayerRegistry. For
 * the "aliplayer" core, it then routes to the RTSP player activity and passes the bean as a
 * serializable extra. The listener sends completion and errors as events whose names end with the
 * guid, so the events of different players stay separate on the JS side.
 */
package player.bridge

import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.player.bean.VideoPlayerBean
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import json.JsonObject2
import media.player.PlayerRegistry

/**
 * 打开播放器（rtsp流）
 */
class OpenVideoPlayerFunction : BaseJsFunction<VideoPlayerBean>() {

    override fun run(
        source: IBridgeSource,
        param: VideoPlayerBean,
        callback: IJSFunctionCallback
    ) {
        super.run(source, param, callback)
        val playerListener = OpenVideoPlayerListener(source)
        // Registered before the core check, so a rejected core still leaves a listener under this
        // guid; opening again with the same guid replaces it.
        PlayerRegistry.registerListener(param.guid, playerListener)
        if (param.playerCore == "aliplayer") {
            DGRouter.with(source.context())
                .host(PageKey.Player.module)
                .path("activity_live_rtsp_player")
                .putSerializable("player_params", param)
                .forward()
        } else {
            // Any other playerCore value, including null, is rejected with INVALID_PARAMETER_TYPE.
            callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.errCode, ErrorCode.INVALID_PARAMETER_TYPE.errMsg)
        }
    }

    /**
     * 播放器监听
     */
    private class OpenVideoPlayerListener(
        private val source: IBridgeSource
    ) : PlayerRegistry.PlayerListener {
        override fun onComplete(bean: VideoPlayerBean?) {
            // The event name ends with the guid: guid "a1" gives
            // N2JS_MULTI_openVideoPlayer_onComplete_a1, and a null bean or guid gives the suffix
            // "null".
            source.eventSender().send(
                "N2JS_MULTI_openVideoPlayer_onComplete_${bean?.guid}",
                JsonObject2()
                    .put("guid", bean?.guid)
                    .put("videoUrl", bean?.videoUrl)
                    .put("playerCore", bean?.playerCore)
            )
        }

        override fun onError(bean: VideoPlayerBean?, code: Int, msg: String?) {
            // Same naming as onComplete, with errMsg and errCode added to the payload.
            source.eventSender().send(
                "N2JS_MULTI_openVideoPlayer_onError_${bean?.guid}",
                JsonObject2()
                    .put("guid", bean?.guid)
                    .put("videoUrl", bean?.videoUrl)
                    .put("playerCore", bean?.playerCore)
                    .put("errMsg", msg)
                    .putInt("errCode", code)
            )
        }

    }

    override fun funcName(): String {
        return "openVideoPlayer"
    }

}
