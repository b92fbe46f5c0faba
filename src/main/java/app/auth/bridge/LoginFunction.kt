/*
 * Runs a native login for the page through the provider-specific authenticator from AuthFactory
 * and records the resulting uid and state in AuthManager. Before starting, run marks the page's
 * last bridge call as login and registers a lifecycle callback. When the page resumes after a
 * WeChat hand-off that left a callback pending, that callback is told of a cancel after a delay,
 * unless a real result came first.
 */
package app.auth.bridge

import android.os.Bundle
import android.text.TextUtils
import app.auth.AuthFactory
import app.auth.AuthManager
import app.auth.verify.AuthStrategy.AuthCallback
import app.bridge.BaseJsFunction
import app.bridge.page.PageHost
import app.module.common.log.Logger2
import app.res.ErrorCode
import app.common.thread.MainThreadExecutor
import app.util.ActivityUtil
import androidx.appcompat.app.AppCompatActivity
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.module.auth.bean.BridgeAuthParam
import com.google.gson.JsonObject
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IBridgeSourceLifecycleCallback
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import wechat.share.WxApiManager
import wechat.share.WxResultCallback

/**
 * 功能描述：登录相关
 */
class LoginFunction : BaseJsFunction<BridgeAuthParam>() {

    private val lifecycleCallback by lazy {
        LoginLifecycleCallback(this)
    }

    override fun funcName() = "login"

    override fun run(
        source: IBridgeSource,
        param: BridgeAuthParam,
        callback: IJSFunctionCallback
    ) {
        val data = param.data
        val provider = param.provider
        if (data == null) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "data is null")
            return
        }
        if (source is PageHost) {
            // onResume compares against this name, so only a page whose last bridge call was login
            // takes part in the cancel check.
            source.pageConfig().lastJsMethodName = funcName()
        }
        source.uiController().registerSourceLifecycleCallback(lifecycleCallback)
        // The hosting activity must be an AppCompatActivity; the cast throws otherwise.
        val activity = ActivityUtil.findActivity(source.context()) as AppCompatActivity
        AuthFactory.create(activity, provider).authenticate(data, LoginResultCallback(callback))
    }

    private class LoginLifecycleCallback(private val loginFunction: LoginFunction) :
        IBridgeSourceLifecycleCallback.Impl() {

        override fun onResume(bridgeSource: IBridgeSource, pageLoadStatus: Any?) {
            super.onResume(bridgeSource, pageLoadStatus)
            if (bridgeSource is PageHost && !TextUtils.equals(
                    bridgeSource.pageConfig().lastJsMethodName,
                    loginFunction.funcName()
                )
            ) return // 不是同一个页面过来的，就不处理了
            val callback = WxApiManager.getInstance().getCallback() ?: return
            Logger2.log("存在跳转微信授权，检查取消场景")
            // The 1000 delay gives a real WeChat result time to arrive before the pending callback
            // is treated as cancelled.
            MainThreadExecutor.postDelayed(1000) {
                cancelPendingListener(callback)
            }
        }

        companion object {

            // 微信授权仍无结果时，按用户取消通知挂起的回调
            private fun cancelPendingListener(listener: WxResultCallback) {
                val wxApiManager = WxApiManager.getInstance()
                val pendingCallback = wxApiManager.getCallback()
                // Acts only while no result has come and the pending callback is still the one
                // captured on resume, so a newer request's callback is left alone.
                if (wxApiManager.getLastResult() == null && pendingCallback != null && pendingCallback == listener) {
                    val bundle = Bundle()
                    bundle.putInt("wx_result_code", -2)
                    pendingCallback.onResult(bundle)
                    wxApiManager.clearCallback()
                }
            }

        }

    }

    private class LoginResultCallback(
        private val callback: IJSFunctionCallback
    ) : AuthCallback {

        override fun onSuccess(data: JsonObject?) {
            val uid = data?.get("uid")?.asString
            val state = data?.get("state")?.asString
            // A login reply without a uid counts as a failure and is passed back with the raw
            // data.
            if (uid.isNullOrEmpty()) {
                callback.onFail(ErrorCode.INNER_ERROR.errCode, "登录失败", data)
            } else {
                AuthManager.getInstance().uid = uid
                AuthManager.getInstance().state = state
                // The uid and state are stored before the event is posted, so listeners of
                // bridge_auth_login already see the new uid in AuthManager.
                LiveEventBus.get<String>("bridge_auth_login").post(uid)
                callback.onSuccess(data)
            }
        }

        override fun onFail(errorCode: Int, errorMessage: String?, data: Any?) {
            callback.onFail(errorCode, errorMessage, data)
        }

    }

}
