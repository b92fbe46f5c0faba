/*
 * Starts AuthManager's dynamic authorization for the page's auth content and hands the outcome
 * back as one onResult call. Like login, run tags the page's last bridge call and registers a
 * lifecycle callback. On resume, a WeChat authorization still pending after the delay is reported
 * to its callback as cancelled.
 */
package app.auth.bridge

import android.os.Bundle
import android.text.TextUtils
import app.auth.AuthManager
import app.bridge.BaseJsFunction
import app.bridge.page.PageHost
import app.module.common.log.Logger2
import app.common.thread.MainThreadExecutor
import app.util.ActivityUtil
import androidx.appcompat.app.AppCompatActivity
import com.bratetia.module.auth.bean.DGAuthContent
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IBridgeSourceLifecycleCallback
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import wechat.share.WxApiManager
import wechat.share.WxResultCallback

class RequestAuthFunction : BaseJsFunction<DGAuthContent>() {

    private val lifecycleCallback by lazy {
        RequestAuthLifecycleCallback(this)
    }

    override fun funcName() = "requestAuth"

    override fun run(
        source: IBridgeSource,
        param: DGAuthContent,
        callback: IJSFunctionCallback
    ) {
        if (source is PageHost) {
            source.pageConfig().lastJsMethodName = funcName()
        }
        // The same lazily built callback object is registered on every call.
        source.uiController().registerSourceLifecycleCallback(lifecycleCallback)
        val authManager = AuthManager.getInstance()
        // Requires an AppCompatActivity host; the cast throws for any other activity.
        val activity = ActivityUtil.findActivity(source.context()) as AppCompatActivity
        authManager.startDynamicAuth(activity, param) { success, errorCode, errorMessage, payload ->
            invokeCallback(callback, success, errorCode, errorMessage, payload)
        }
    }

    private class RequestAuthLifecycleCallback(private val requestAuthFunction: RequestAuthFunction) :
        IBridgeSourceLifecycleCallback.Impl() {

        override fun onResume(bridgeSource: IBridgeSource, pageLoadStatus: Any?) {
            super.onResume(bridgeSource, pageLoadStatus)
            // Skips pages whose last bridge call was something else, such as login, which runs its
            // own check.
            if (bridgeSource is PageHost && !TextUtils.equals(
                    bridgeSource.pageConfig().lastJsMethodName,
                    requestAuthFunction.funcName()
                )
            ) return // 不是同一个页面过来的，就不处理了
            val callback = WxApiManager.getInstance().getCallback() ?: return
            Logger2.log("存在跳转微信授权，检查取消场景")
            // The delay leaves room for the real WeChat result to land before the cancel check
            // runs.
            MainThreadExecutor.postDelayed(1000) {
                cancelPendingListener(callback)
            }
        }

        companion object {

            // 微信授权仍无结果时，按用户取消通知挂起的回调
            private fun cancelPendingListener(listener: WxResultCallback) {
                val wxApiManager = WxApiManager.getInstance()
                val pendingCallback = wxApiManager.getCallback()
                // If a real result or a replaced callback arrives within the delay, everything
                // stays as it is; otherwise the cancel bundle is sent and the callback cleared.
                if (wxApiManager.getLastResult() == null && pendingCallback != null && pendingCallback == listener) {
                    val bundle = Bundle()
                    bundle.putInt("wx_result_code", -2)
                    pendingCallback.onResult(bundle)
                    wxApiManager.clearCallback()
                }
            }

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
            // The success flag, error code, message and payload from the auth flow are passed
            // through unchanged.
            callback.onResult(success, errorCode, errorMsg, payload)
        }

    }
}
