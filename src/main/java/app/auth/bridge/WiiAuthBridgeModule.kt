/*
 * Exposes the face-authentication SDK to web pages as a bridge function. run checks the action,
 * and startAuthRequest turns the page's data object into an AuthRequestContent and a
 * WiiAuthConfigBean. AuthHandleFragment.showAuth then starts the flow on the hosting activity. The
 * outcome comes back through WiiAuthCallbackAdapter, which completes the page's
 * IJSFunctionCallback with either the certToken or a failure payload. Each early return calls
 * onFail before anything is shown, so the SDK is started only when both tokens are present.
 */
package app.auth.bridge

import android.content.Context
import app.auth.login.step.AuthHandleFragment
import app.auth.login.step.FaceAuthCallback
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import app.common.utils.AppInfo
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import json.JsonObject2 as JsonObject
import androidx.fragment.app.FragmentActivity as PcConnectTarget

class WiiAuthBridgeModule : BaseJsFunction<JsonObject>() {
    override fun funcName(): String {
        return "wiiAuthSDK"
    }

    /**
     * A null or empty action fails with NON_EMPTY_PARAMETER, and only "authRequest" is dispatched;
     * any other action fails with FUNCTION_NOT_IMPL. A missing data object becomes an empty one,
     * so startAuthRequest then fails on the absent tokens instead of on null.
     */
    override fun run(source: IBridgeSource, param: JsonObject, callback: IJSFunctionCallback) {
        val action = param.getString("action")
        val data = param.optJsonObject("data") ?: JsonObject()
        if (action.isNullOrEmpty()) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "action不可为空")
            return
        }
        val context = source.context()
        if (action == "authRequest") {
            startAuthRequest(context, data, callback)
        } else {
            callback.onFail(ErrorCode.FUNCTION_NOT_IMPL.errCode, "不支持此action：${action}")
        }
    }

    fun startAuthRequest(
        context: Context,
        data: JsonObject,
        callback: IJSFunctionCallback
    ) {
        // Both tokens are required; if either is missing or empty, the page gets
        // NON_EMPTY_PARAMETER and the SDK is never shown.
        val certToken = data.getString("certToken")
        val certTokenSign = data.getString("certTokenSignature")
        if (certToken.isNullOrEmpty() || certTokenSign.isNullOrEmpty()) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "certToken 或 certTokenSignature不可为空", null)
            return
        }
        val info = AuthRequestContent()
        // Identity fields are copied only when their key exists, so an absent key leaves the
        // AuthRequestContent default in place instead of writing null.
        data.run {
            if (has("mode")) info.mode = getInt("mode")
            if (has("fullName")) info.fullName = getString("fullName")
            if (has("idNum")) info.idNum = getString("idNum")
            if (has("idStartDate")) info.idStartDate = getString("idStartDate")
            if (has("idEndDate")) info.idEndDate = getString("idEndDate")
        }
        info.operationType = data.optString("operationType", "OPERATION_INPUT_LIVENESS")
        info.certToken = certToken
        info.certTokenSignature = certTokenSign

        val config = WiiAuthConfigBean()
        // 默认值为true
        val isNotSafetyCheck = data.optBoolean("isNotSafetyCheck", true)
        // 是否正面摄像头校验人脸
        val isCameraFront = !data.optBoolean("useBackCamera", false)
        // 校验活体检测动作数，限制在1到4之间
        val liveDetectActionCount = data.optInt("liveDetectActionCount", 2)
        // Example: an absent value gives 2, 0 becomes 1 and 9 becomes 4. The liveDetectTime value
        // read below is passed through without any range check.
        val lvdtCount = liveDetectActionCount.coerceAtLeast(1).coerceAtMost(4)
        val lvdtTimeout = data.optInt("liveDetectTime", 8)
        val audioSwitch = data.optBoolean("audioSwitch", false)
        // 是否显示实名认证超时弹框提醒
        val showTimeOutAlert = data.optBoolean("showTimeOutAlert", true)
        // When allAction is given, it replaces faceActionTypes: page indices 0 to 3 map to SDK
        // values and any other index is dropped, so [0, 3, 9] yields [8, 4]. When allAction is
        // absent, the config keeps its own list.
        val allAction = data.optJsonArray("allAction")
        allAction?.run {
            config.faceActionTypes = 0.until(length()).mapNotNull {
                when (getInt(it)) {
                    0 -> 8
                    1 -> 16
                    2 -> 2
                    3 -> 4
                    else -> null
                }
            }.toList()
        }
        //是否debug模式
        config.setIsDebugMode(AppInfo.isDebugMode())
        config.setIsNotSafetyCheck(isNotSafetyCheck)
        //打开哪个摄像头 true前置 false后置
        config.isCameraFront = isCameraFront
        //是否播放音效
        config.isPlaySound = audioSwitch
        //是否显示实名认证超时弹框提醒
        config.isShowTimeOutDialog = showTimeOutAlert
        // 活体检测动作超时时间
        config.lvdtTimeout = lvdtTimeout
        // 活体检测动作数
        config.lvdtCount = lvdtCount
        // 活体检测方式，未给出时沿用配置的默认值
        config.liveType = data.optString("liveDetectStyle", config.liveType)

        // The bridge context is cast to FragmentActivity, so this path needs a page hosted in one;
        // otherwise the cast throws ClassCastException.
        AuthHandleFragment.showAuth(
            context as PcConnectTarget, config, info,
            WiiAuthCallbackAdapter(callback)
        )
    }

    /**
     * Translates the SDK callbacks into the page callback. Success sends only the certToken;
     * failure uses THIRD_PARTY_APP_ERROR's number with the SDK message as given, not run through
     * getErrMsg.
     */
    class WiiAuthCallbackAdapter(private val callback: IJSFunctionCallback) :
        FaceAuthCallback {
        /**
         * The SDK code argument is not forwarded; the page gets retCode, retMessage and certToken
         * under "data" (none when the SDK gave no result content).
         */
        override fun onError(code: Int, message: String, authResultContent: AuthResultContent?) {
            callback.onFail(
                ErrorCode.THIRD_PARTY_APP_ERROR.errCode,
                message,
                mapOf(
                    "data" to mapOf(
                        "retCode" to authResultContent?.retCode,
                        "retMessage" to authResultContent?.retMessage,
                        "certToken" to authResultContent?.certToken
                    )
                )
            )
        }

        override fun onSuccess(certToken: String) {
            callback.onSuccess(mapOf("certToken" to certToken))
        }
    }
}
