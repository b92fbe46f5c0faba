/*
 * Bridges the WeChat SDK to a single pending PayCallback. sendPayRequest stores the callback,
 * re-registers an activity lifecycle watcher and sends the request. Later, the SDK entry activity
 * passes its intent to handleIntent3, which dispatches to onReq or onResp. onResp turns the
 * type-specific response fields into a map, reports them once and finishes the entry activity. The
 * payInProgress flag is shared with the watcher, which finishes entry activities that resume while
 * the flag is false. It also cancels the payment about a second after one of the app's bridge
 * activities resumes with a callback still pending and no response.
 */
package pay.wxpay

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.module.bridge.view.BridgeContainerActivity
import com.bratetia.module.bridge.view.BridgeHomePageActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXNontaxPay
import com.tencent.mm.opensdk.modelbiz.WXPayInsurance
import com.tencent.mm.opensdk.modelbiz.WXQRCodePay
import com.tencent.mm.opensdk.modelpay.JumpToOfflinePay
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.common.thread.MainThreadExecutor
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

object WxPayManager : IWXAPIEventHandler {
    val tag = WxPayManager::class.java.simpleName

    val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(FrameworkFacade.instance.application, "YOUR_WX_APP_ID", false)
    }

    var currentActivity: WeakReference<Activity>? = null

    /**
     * Setting the flag before dispatching stops the lifecycle watcher from finishing this activity
     * or cancelling the payment while the SDK handles the intent.
     */
    fun handleIntent3(activity: Activity, intent: Intent) {
        payInProgress.set(true)
        if (currentActivity?.get() != activity) {
            currentActivity = WeakReference(activity)
        }
        try {
            wxApi.handleIntent(intent, this)
        } catch (e: Exception) {
            // Exceptions from the SDK dispatch are only printed, so a bad intent produces neither
            // a result nor a cancel.
            e.printStackTrace()
        }
    }

    interface PayCallback {
        fun onResult(code: Int, msg: String?, result: Map<String, Any>)
        fun onCancel()
    }

    /**
     * Only one payment is tracked, and each new request replaces the previous callback.
     */
    var callback: PayCallback? = null

    fun sendPayRequest(req: BaseReq, payCallback: PayCallback?) {
        // Clearing the flag arms the watcher's cancel path for this request.
        payInProgress.set(false)
        if (callback != payCallback) {
            callback = payCallback
        }
        FrameworkFacade.instance.application.let { application ->
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
        wxApi.sendReq(req)
    }

    override fun onReq(req: BaseReq) {
        // Incoming requests are not handled; the entry activity is simply closed.
        currentActivity?.get()?.finish()
    }

    override fun onResp(baseResp: BaseResp) {
        payInProgress.set(true)
        val result = mutableMapOf<String, Any>()
        // Only three response types add a field; JumpToOfflinePay, WXQRCodePay and any other type
        // report an empty map.
        when (baseResp) {
            is PayResp -> {
                result["returnKey"] = baseResp.returnKey
            }
            is WXPayInsurance.Resp -> {
                result["wxOrderId"] = baseResp.wxOrderId
            }
            is WXNontaxPay.Resp -> {
                result["wxOrderId"] = baseResp.wxOrderId
            }
            is JumpToOfflinePay.Resp -> {
            }
            is WXQRCodePay.Resp -> {
            }
        }
        callback?.onResult(baseResp.errCode, baseResp.errStr, result)
        // Clearing the callback makes the first response the only one delivered.
        callback = null
        currentActivity?.get()?.finish()
    }

    private val payInProgress = AtomicBoolean(false)
    private val lifecycleCallbacks by lazy {
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                val clsName = activity.javaClass.name
                // Matching is by substring of the class name, so any activity whose name contains
                // "wxapi.WXEntryActivity" counts.
                if (clsName.contains("wxapi.WXEntryActivity")) {
                    // An entry activity resumed before any intent has been handled is closed at
                    // once.
                    if (!payInProgress.get()) {
                        activity.finish()
                    }
                } else if (activity is BridgeHomePageActivity || activity is BridgeContainerActivity) {
                    // back in the app without a WeChat response: cancel after a short delay
                    if (callback != null && !payInProgress.get()) {
                        // During the 1000 ms delay a response can still arrive and set the flag,
                        // in which case cancelPendingPay does nothing.
                        MainThreadExecutor.postDelayed({
                            cancelPendingPay()
                        }, 1_000)
                    }
                }
            }

            private fun cancelPendingPay() {
                // getAndSet makes the cancel happen once. It also marks the payment finished, so
                // repeated resumes post extra checks that do nothing.
                if (!payInProgress.getAndSet(true)) {
                    callback?.onCancel()
                    callback = null
                    // The watcher unregisters itself only on this cancel path; sendPayRequest
                    // registers it again for the next payment.
                    FrameworkFacade.instance.application
                        .unregisterActivityLifecycleCallbacks(this)
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }
        }
    }
}
