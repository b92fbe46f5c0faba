/*
 * Handles the "joinMeeting" JS bridge call. run checks, in this order, that the provider is
 * supported, that the SDK is supported and that a meeting ID is given, and stops at the first
 * failure with callback.onFail. Otherwise it passes the context and params to
 * BelriNorMeetingManager.startMeeting, whose completion lambda sends the outcome back through
 * reportResult.
 */
package app.meeting.bridge

import android.os.Build

import com.bratetia.module.belrinor.bean.MeetingParams
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback

import app.bridge.BaseJsFunction
import app.belrinor.BelriNorMeetingManager
import app.res.ErrorCode

class JoinMeetingFunction : BaseJsFunction<MeetingParams>() {
    override fun funcName(): String = "joinMeeting"

    override fun run(
        source: IBridgeSource,
        param: MeetingParams,
        callback: IJSFunctionCallback
    ) {
        // provider 校验
        if (!param.serviceProvider.isNullOrEmpty() && "huawei" != param.serviceProvider) {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "参数错误或不支持的provider：${param.serviceProvider}")
            return
        }
        // sdk 支持检测
        val belriNorMeetingManager = BelriNorMeetingManager
        if (!belriNorMeetingManager.isSdkSupported()) {
            callback.onFail(ErrorCode.INNER_ERROR.errCode, "不支持但前系统：${Build.VERSION.SDK_INT}")
            return
        }
        // This runs after the SDK check, so an unsupported system gets the SDK error even when the
        // ID is empty.
        if (param.meetingId.isNullOrEmpty()) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "会议ID不可为空")
            return
        }
        belriNorMeetingManager.startMeeting(
            source.context(),
            param
        ) { isSuccess: Boolean, errorCode: Int, errorMsg: String? ->
            reportResult(callback, isSuccess, errorCode, errorMsg)
        }

    }
    companion object{
        fun reportResult(callback: IJSFunctionCallback, isSuccess: Boolean, errorCode: Int, errorMsg: String?){
            callback.onResult(isSuccess, errorCode, errorMsg, null)
        }
    }


}
