/*
 * Bridge handler setupScreenOrientation: maps the orientation string to an ActivityInfo constant
 * and, when the source's context is a BridgeContainerActivity, turns off its orientation listening
 * and requests that orientation.
 */
package app.bridge.navigation

import android.content.pm.ActivityInfo
import com.bratetia.module.bridge.view.BridgeContainerActivity
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import json.JsonObject2

/**
 * 设置页面屏幕方向
 */
class SetScreenOrientation : BaseJsFunction<JsonObject2>() {

    override fun funcName(): String {
        return "setupScreenOrientation"
    }

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        val orientation = param.getString("orientation")
        // A null or empty orientation fails with NON_EMPTY_PARAMETER.
        if (orientation.isNullOrEmpty()) {
            return JSFunctionResp.fail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "orientation不可为空")
        }
        // -1 marks an unmapped value: "landscape", for example, maps to -1 and fails with
        // INNER_ERROR naming it. Note that landscape-right maps to the reverse landscape constant.
        val targetOrientation = when (orientation) {
            "portrait" -> {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            "landscape-right" -> {
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
            "landscape-left" -> {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            else -> {
                -1
            }
        }
        if (targetOrientation != -1) {
            // For any other context nothing changes, yet success is still returned.
            if (source.context() is BridgeContainerActivity) {
                (source.context() as BridgeContainerActivity).orientationListeningEnabled = false
                (source.context() as BridgeContainerActivity).requestedOrientation =
                    targetOrientation
            }
            return JSFunctionResp.success()
        }
        return JSFunctionResp.fail(ErrorCode.INNER_ERROR.errCode, "不支持：${orientation}")
    }
}
