/*
 * Starts AuthManager's Zaltalor authorization for the page's auth data and passes the result back
 * through a single onResult call.
 */
package app.auth.bridge

import app.auth.AuthManager
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import app.util.ActivityUtil
import androidx.appcompat.app.AppCompatActivity
import com.bratetia.module.auth.bean.BridgeAuthParam
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback

class RequestDbAuthFunction : BaseJsFunction<BridgeAuthParam>() {

    override fun funcName() = "requestDBAuth"

    override fun run(
        source: IBridgeSource,
        param: BridgeAuthParam,
        callback: IJSFunctionCallback
    ) {
        val data = param.data
        // Missing auth data fails at once with NON_EMPTY_PARAMETER and starts no authorization.
        if (data == null) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "data is null")
            return
        }
        val authManager = AuthManager.getInstance()
        // Unlike login and requestAuth, no lifecycle callback is registered, so no WeChat cancel
        // check follows a resume.
        val activity = ActivityUtil.findActivity(source.context()) as AppCompatActivity
        // The four values from the auth flow reach the page unchanged.
        authManager.startZaltalorAuth(activity, data) { success, errorCode, errorMsg, payload ->
            invokeCallback(callback, success, errorCode, errorMsg, payload)
        }
    }

    companion object {

        private fun invokeCallback(
            callback: IJSFunctionCallback,
            success: Boolean,
            errorCode: Int,
            errorMsg: String?,
            payload: Any?
        ) {
            callback.onResult(success, errorCode, errorMsg, payload)
        }

    }

}
