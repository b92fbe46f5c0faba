/*
 * Implements VerifyFaceCallBack. verifyFace validates faceInfo as JSON, registers a
 * FaceAuthReceiver with LocalBroadcastManager, then starts authentication through
 * TrusfortFaceAuthUtil.startFaceAuth. Registration comes first so that the result broadcast cannot
 * arrive before anything is listening. The receiver converts the broadcast AuthResultContent into
 * a JSON string for the listener and then unregisters itself. release unregisters whatever
 * receiver the field still holds.
 */
package com.renvefen.verify.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.obdavio.sdk.wiiauth.entities.AuthResultContent
import cn.obdavio.sdk.wiiauth.util.WaUtils

import com.renvefen.verify.TrusfortAuthManager
import com.renvefen.verify.callback.FaceAuthResultListener
import com.renvefen.verify.callback.VerifyFaceCallBack

import java.util.Locale

import org.json.JSONObject

class TrusfortDefalteFaceAuthImp : VerifyFaceCallBack {

    /**
     * Holds the receiver from the latest verifyFace call. A second call overwrites it, so release
     * reaches only the newest registration.
     */
    private var mFaceAuthReceiver: FaceAuthReceiver? = null

    /**
     * LocalBroadcastManager keeps one instance per application, so TrusfortAuthManager.context
     * reaches the same manager that verifyFace registered with, provided both contexts belong to
     * the same app.
     */
    override fun release() {
        if (null != mFaceAuthReceiver) {
            val localBroadcastManager =
                LocalBroadcastManager.getInstance(TrusfortAuthManager.context)
            localBroadcastManager.unregisterReceiver(mFaceAuthReceiver!!)
            mFaceAuthReceiver = null
        }
    }

    override fun verifyFace(
        context: Context?,
        faceInfo: String?,
        faceAuthResult: FaceAuthResultListener?
    ) {
        // Empty or non-JSON faceInfo sends {"retMessage":"参数错误","retCode":-1} to the listener and
        // registers nothing. If the listener is null, nothing is reported.
        if (!isJson(faceInfo)) {
            val faceAuthResultObject = JSONObject()
            faceAuthResultObject.put("retMessage", "参数错误")
            faceAuthResultObject.put("retCode", -1)
            faceAuthResult?.faceAuthResult(faceAuthResultObject.toString())
            return
        }
        // From here a null listener or context throws NullPointerException. The listener check
        // comes before any registration.
        mFaceAuthReceiver = FaceAuthReceiver(faceAuthResult!!)
        val localBroadcastManager = LocalBroadcastManager.getInstance(context!!)
        val filter: IntentFilter = WaUtils.getWaIntentFilter()
        // The SDK filter is extended with the NIA action so both actions handled in onReceive
        // reach this receiver.
        filter.addAction(WaUtils.getWaNiaReceiverAction())
        localBroadcastManager.registerReceiver(mFaceAuthReceiver!!, filter)
        logd("YZTAuthView", "startFace")
        TrusfortFaceAuthUtil.startFaceAuth(context, faceInfo!!)
    }

    /**
     * One-shot receiver. It forwards the first usable result to function, then unregisters itself.
     */
    class FaceAuthReceiver(val function: FaceAuthResultListener) : BroadcastReceiver() {
        companion object {
            private val TAG = "FaceAuthReceiver"
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            if (null != intent) {
                val authResult: AuthResultContent?
                var bundle: Bundle? = intent.extras
                var action: String? = intent.action
                // Broadcasts without extras or an action are ignored, and the receiver stays
                // registered for later ones.
                if (null == bundle || null == action) {
                    return
                }
                when (action) {
                    WaUtils.getWaNiaReceiverAction() -> {
                        // If the result parcel is missing, the method returns without
                        // unregistering, so a later broadcast can still deliver.
                        authResult = bundle.getParcelable(WaUtils.getKeyResult())
                        if (null == authResult) {
                            return
                        }
                        val code = authResult.retCode
                        val message = authResult.retMessage
                        val content = authResult.certToken
                        val resultString: String = String.format(
                            Locale.CHINA,
                            "调试：\n\n" + " 返回码: %d\n\n" + " 返回信息: %s\n\nToken: %s",
                            code,
                            message,
                            content
                        )
                        // For example, code 0, message "ok" and token "t1" give an object with
                        // retMessage "ok", certToken "t1" and retCode 0. A null message or token
                        // is left out, because JSONObject.put with a null value removes the key.
                        val faceAuthResultObject = JSONObject()
                        faceAuthResultObject.put("retMessage", message)
                        faceAuthResultObject.put("certToken", content)
                        faceAuthResultObject.put("retCode", code)
                        function.faceAuthResult(faceAuthResultObject.toString())

                        // Unregistering after the callback limits the listener to one result per
                        // registration. A null context throws here.
                        LocalBroadcastManager.getInstance(context!!)
                            .unregisterReceiver(this)
                    }
                    // Handled the same way as the NIA action.
                    WaUtils.getWaReceiverAction() -> {
                        authResult = bundle.getParcelable(WaUtils.getKeyResult())
                        if (null == authResult) {
                            return
                        }
                        val code = authResult.retCode
                        val message = authResult.retMessage
                        val content = authResult.certToken
                        val resultString: String = String.format(
                            Locale.CHINA,
                            "调试：\n\n" + " 返回码: %d\n\n" + " 返回信息: %s\n\nToken: %s",
                            code,
                            message,
                            content
                        )
                        val faceAuthResultObject = JSONObject()
                        faceAuthResultObject.put("retMessage", message)
                        faceAuthResultObject.put("certToken", content)
                        faceAuthResultObject.put("retCode", code)
                        function.faceAuthResult(faceAuthResultObject.toString())

                        LocalBroadcastManager.getInstance(context!!)
                            .unregisterReceiver(this)
                    }
                    else -> {
                        // Other actions are dropped and the receiver stays registered.
                        val unsupported = "UnSupported Action:$action"
                    }
                }
            }
        }
    }
}
