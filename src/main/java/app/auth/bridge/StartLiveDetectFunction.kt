/*
 * Runs a liveness check for the page in three stages: the camera permission, a cert code from the
 * sign-in server, then the identity SDK's detection through its bound service. The server and SDK
 * stages are steps in an InterceptorChain. GetCertCodeStep leaves a cert code in the chain, and
 * LiveDetectStep reads it, binds the service and finishes with a LiveDetectResult. The chain's
 * callback forwards either that result's answer map or the error to the page.
 */
package app.auth.bridge

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import app.auth.AuthManager
import app.auth.ZaltalorRequests
import app.auth.api.ZaltalorAuthApi
import app.auth.login.step.AuthStep
import app.auth.login.step.GetCertCodeStep
import app.auth.login.step.InterceptorChain
import app.auth.verify.ZaltalorAuthHandler
import app.bridge.BaseJsFunction
import app.core.common.permission.PermissionListener
import app.core.library.permission.PermissionRequest
import app.res.ErrorCode
import app.util.ActivityUtil
import cn.obdavio.sdk.wiiauth.IILivenessAidlListener
import cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface
import cn.obdavio.sdk.wiiauth.entities.LvdtRequestContent
import cn.obdavio.sdk.wiiauth.entities.LvdtResultContent
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean
import com.bratetia.module.auth.bean.BridgeAuthParam
import com.bratetia.module.auth.bean.DGAuthContent
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback

/**
 * 功能描述：启动活体检测
 */
class StartLiveDetectFunction : BaseJsFunction<BridgeAuthParam>() {

    override fun funcName() = "startLiveDetect"

    /**
     * As the verification functions do: the camera permission, the sign-in server's cert code for
     * the page's face info, then the identity SDK's liveness detection for that cert code. The page
     * gets the detection's certToken, retCode and retMessage; retCode 0 is a passed detection.
     */
    override fun run(source: IBridgeSource, param: BridgeAuthParam, callback: IJSFunctionCallback) {
        val data = param.data
        val activity = ActivityUtil.findActivity(source.context()) as AppCompatActivity
        val authApi = ZaltalorAuthHandler(activity).authApi
        // Nothing else starts until the camera permission is granted; a denial fails with code
        // 10003.
        PermissionRequest.with(activity)
            .permission(Manifest.permission.CAMERA)
            .request(object : PermissionListener {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    detect(activity, authApi, data, callback)
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    callback.onFail(10003, "相机授权失败")
                }
            })
    }

    /**
     * The SDK config is built from the page's auth content before the chain runs.
     */
    private fun detect(
        activity: AppCompatActivity,
        authApi: ZaltalorAuthApi,
        data: DGAuthContent,
        callback: IJSFunctionCallback
    ) {
        val config = AuthManager.getInstance().buildWiiAuthConfig(data)
        // Order matters: the detection step reads the cert code that GetCertCodeStep puts into the
        // chain.
        val steps = listOf(GetCertCodeStep(authApi), LiveDetectStep(activity.applicationContext, config))
        // The chain starts from a cert code request built from the page's auth content.
        val chain = InterceptorChain(steps, ZaltalorRequests.buildCertCodeReq(data))
        chain.proceed(chain.context, object : AuthStep.Callback {
            override fun onSuccess(context: AuthStep.Context) {
                // The cast holds because the last step, LiveDetectStep, succeeds only with a
                // LiveDetectResult.
                callback.onSuccess((context as LiveDetectResult).answer)
            }

            override fun onError(errCode: Int, errMsg: String?, data: Any?) {
                callback.onFail(errCode, errMsg, data)
            }
        })
    }

    /** The detection's answer for the page. */
    private class LiveDetectResult(val answer: Map<String, Any?>) : AuthStep.Context

    /** Runs the SDK's liveness detection for the cert code the step before got. */
    private class LiveDetectStep(private val context: Context, private val config: WiiAuthConfigBean) : AuthStep {

        override fun handle(chain: AuthStep.Chain, callback: AuthStep.Callback): Boolean {
            // With no cert code in the chain, the token and signature stay null and the request is
            // still sent.
            val certCode = chain.findContext(ZaltalorLgoinResp.CertCode::class.java)
            val request = LvdtRequestContent()
            request.certToken = certCode?.certCode
            request.certTokenSignature = certCode?.checkSign
            // The service is looked up by action within this app's own package.
            val intent = Intent("android.intent.action.wiiauth.service").setPackage(context.packageName)
            // Returns whether the bind started; the result arrives later through the connection,
            // which also calls the step's callback.
            return context.bindService(intent, LiveDetectConnection(context, config, request, callback), Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Binds the SDK service for one liveness detection and hands on its result; the binding ends
     * with the result.
     */
    private class LiveDetectConnection(
        private val context: Context,
        private val config: WiiAuthConfigBean,
        private val request: LvdtRequestContent,
        private val callback: AuthStep.Callback
    ) : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val sdk = IWiiAuthAidlInterface.Stub.asInterface(service)
            // A null interface ends the binding and fails the step with THIRD_PARTY_APP_ERROR.
            if (sdk == null) {
                context.unbindService(this)
                callback.onError(ErrorCode.THIRD_PARTY_APP_ERROR.errCode, "dabby认证返回的IWiiAuthAidlInterface为空", null)
                return
            }
            // The listener is set first, so it is in place before the detection starts.
            sdk.setLivenessResultCallback(object : IILivenessAidlListener.Stub() {
                override fun onlvdtResult(result: LvdtResultContent?) {
                    // Unbinding first makes each connection serve one detection.
                    context.unbindService(this@LiveDetectConnection)
                    val answer = mapOf(
                        "certToken" to result?.certToken,
                        "retCode" to result?.retCode,
                        "retMessage" to result?.retMessage
                    )
                    // Only a non-null result with retCode 0 passes; for example, retCode 1 with
                    // message "timeout" fails with that message and the answer under data.
                    if (result != null && result.retCode == 0) {
                        callback.onSuccess(LiveDetectResult(answer))
                    } else {
                        // A null result fails with the fixed message and an answer whose three
                        // values are null.
                        callback.onError(ErrorCode.THIRD_PARTY_APP_ERROR.errCode, result?.retMessage ?: "活体检测返回的内容为空", mapOf("data" to answer))
                    }
                }
            })
            sdk.setWiiAuthConfig(config)
            sdk.launchLivenessDetect(request)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

}
