/*
 * Hosts a login page in a bridged WebView and turns the page's bridge calls into an OAuth2
 * authorization-code exchange with PKCE. Each constructor applies the settings, registers the
 * bridge handlers and copies saved cookies into the cookie store. When the page sends a JSON code
 * through loginFinish, the view saves cookies, posts the code and stored verifier to the token
 * endpoint and stores the response. Depending on the manager's current auth type, it then hands
 * that response to the callback or exchanges the access token once more. Successes reach
 * mTokenCallBack with code 1000, and failures show a dialog whose button runs mFinishFun.
 */
package com.renvefen.verify.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import com.renvefen.verify.R
import com.renvefen.verify.TrusfortAuthManager
import com.renvefen.verify.TrusfortAuthManager.AuthType
import com.renvefen.verify.callback.FaceAuthResultListener
import com.renvefen.verify.callback.TrusfortAuthCallBack
import com.renvefen.verify.jsbridge.BridgeHandler
import com.renvefen.verify.jsbridge.BridgeWebView
import com.renvefen.verify.jsbridge.BridgeWebViewClient
import com.renvefen.verify.jsbridge.CallBackFunction
import com.renvefen.verify.util.HttpUtil
import com.renvefen.verify.util.PermissionUtils
import com.renvefen.verify.util.PkceUtil
import com.renvefen.verify.util.TrusfortSPUtil
import com.renvefen.verify.util.isJson
import com.renvefen.verify.util.logd

import java.net.URLEncoder

import org.json.JSONObject

/**
 *
 * 登录认证界面
 */
class TrusfortAuthView : BridgeWebView {
    //是否已经开始登录
    internal var isLoginFinish: Boolean = false
    /**
     * Created on the UI thread by showLoading and closed by dismissLoading or showErrorDialog; it
     * stays null until the first showLoading.
     */
    private var mLoadingDialog: AlertDialog? = null
    /**
     * Receives every successful result with code 1000; while it is null, results are dropped.
     */
    internal var mTokenCallBack: TrusfortAuthCallBack? = null
    /**
     * 完成后调用的方法
     */
    internal var mFinishFun: (() -> Unit)? = null

    /**
     * Runs when the page calls pageFinish or when an error dialog is confirmed; if it is null,
     * those dialogs just close.
     */
    fun setFinishFun(finishFun: (() -> Unit)?) {
        this.mFinishFun = finishFun
    }

    fun setTokenCallBack(callBack: TrusfortAuthCallBack) {
        this.mTokenCallBack = callBack
    }

    /**
     * Every constructor does the same setup, so a view inflated from XML behaves like one built in
     * code.
     */
    constructor(context: Context) : super(context) {
        initWebview()
        setCookie()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebview()
        setCookie()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initWebview()
        setCookie()
    }

    /**
     * A no-op before showLoading has created the dialog.
     */
    internal fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }

    /**
     * 根据accessToken获取真实token
     */
    internal fun getTokenFromAccessToken(accessToken: String) {
        // Used only for the TOKEN auth type; the raw response string goes to the callback, and a
        // failure is posted so the dialog is built on the UI thread.
        HttpUtil.getTokenFromAccessToken(accessToken) { data: String?, msg: String?, success: Boolean ->
            dismissLoading()
            if (success) {
                mTokenCallBack?.authResult(1000, data)
            } else {
                // Confirming the dialog ends the flow through mFinishFun.
                post { showErrorDialog(msg) { mFinishFun?.invoke() } }
            }
        }
    }

    /**
     * 初始化WebView设置并注册jsbridge事件
     */
    private fun initWebview() {
        // The settings object is shared by every page this view loads, so these values apply to
        // the whole login flow.
        val webSettings = settings
        //支持js
        webSettings.javaScriptEnabled = true
        //不使用缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        //允许使用H5 webStorage
        webSettings.setAppCacheEnabled(true)
        // DOM storage lets the page keep its own state in localStorage between its steps.
        webSettings.domStorageEnabled = true
        // 不显示缩放按钮
        webSettings.displayZoomControls = false
        // 启用数据库存储
        webSettings.databaseEnabled = true
        // 支持viewport
        webSettings.useWideViewPort = true
        //加载适合屏幕
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // API 21 and up allow mixed http/https content in compatibility mode; API 19 and up turn
        // remote debugging off.
        val version = Build.VERSION.SDK_INT
        // 5.0以上开启混合模式加载
        if (version >= 21) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        if (version >= 19) {
            // This call is static and affects every WebView in the process, not just this one.
            WebView.setWebContentsDebuggingEnabled(false)
        }
        // Handlers are registered during construction, so they already exist when the first page
        // runs.
        registerAllHandler()
    }

    /**
     *将code换成accessToken
     */
    private fun postAccessToken(code: String) {
        // Builds a standard token request; code_verifier is the manager's code_verify, the same
        // value from which startGetAuthCode derives the S256 challenge.
        val headers = JSONObject()
        headers.put("Content-Type", "application/json")
        // Basic credentials are base64 of "clientId:secret"; for example, client "a" and secret
        // "b" give "a:b", which encodes to "Basic YTpi".
        headers.put(
            "Authorization",
            "Basic " + Base64.encodeToString(
                (TrusfortAuthManager.clientId + ":" + TrusfortAuthManager.secret).toByteArray(),
                Base64.NO_WRAP
            ).replace("\n", "")//按照base64
        )
        val body = JSONObject()
        body.put("client_id", TrusfortAuthManager.clientId)//clientId
        body.put("code_verifier", TrusfortAuthManager.code_verify)//Verifier
        body.put("code", code)// 在上一个步骤拿到的授权码
        body.put("grant_type", "authorization_code")
        body.put("scope", "all")
        body.put("redirect_uri", URLEncoder.encode(TrusfortAuthManager.reUrl))//urlEncode
        // The response is parsed only when it succeeds and looks like JSON; every other outcome
        // leads to an error dialog.
        HttpUtil.get(
            "https://tyrz.gd.gov.cn/pscp/sso/connect/page/oauth2/access_token",
            headers,
            body
        ) { _: String, data: String, msg: String, isSuccess: Boolean ->
            if (isSuccess) {
                if (data.isJson()) {
                    val jsonObject = JSONObject(data)
                    val accessToken = jsonObject.optString("access_token")
                    // Without an access_token, isLoginFinish is reset so the page can send
                    // loginFinish again, and the server's errmsg is shown.
                    if (TextUtils.isEmpty(accessToken)) {
                        isLoginFinish = false
                        post {
                            showErrorDialog(
                                jsonObject.optString("errmsg") ?: "获取信息失败，请重试"
                            ) { mFinishFun?.invoke() }
                        }
                    } else {
                        // The full response is stored before branching; the getToken handler later
                        // returns it to the page.
                        TrusfortSPUtil.saveLoginInfo(context, data)
                        // PKCE returns this response directly, while TOKEN makes a second
                        // exchange; AUTH_CODE never reaches here because loginFinish handles it
                        // without an exchange.
                        if (TrusfortAuthManager.currentAuthType == AuthType.PKCE) {//返回accessToken
                            dismissLoading()
                            mTokenCallBack?.authResult(1000, data)
                        } else if (TrusfortAuthManager.currentAuthType == AuthType.TOKEN) {
                            getTokenFromAccessToken(accessToken = accessToken)
                        }
                    }
                } else {
                    isLoginFinish = false
                    post { showErrorDialog("获取信息失败，请重试") { mFinishFun?.invoke() } }
                }
            } else {
                // Unlike the branches above, a transport failure leaves isLoginFinish true, so
                // later loginFinish calls are ignored.
                post { showErrorDialog(msg) { mFinishFun?.invoke() } }
            }
        }
    }

    /**
     * 注册jsbridge事件
     */
    private fun registerAllHandler() {
        //是否是手机端
        this.registerHandler("isMobile", BridgeHandler { data, function ->
            val json = JSONObject()
            // Always answers true so the page can choose its mobile behaviour.
            json.put("isMobile", true)
            function.onCallBack(json.toString())
        })
        this.registerHandler("loginFinish", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction) {
                // Text that is not JSON gets retCode -1 and leaves isLoginFinish unchanged.
                if (data.isJson()) {//请保证该字符串是json
                    // A repeated call returns without answering the page's callback at all.
                    if (isLoginFinish) {
                        return
                    }
                    // Cookies are saved before the exchange, so the web session survives even if
                    // the exchange fails.
                    saveCookie()
                    // Set before the network call, so a second loginFinish during the exchange is
                    // dropped.
                    isLoginFinish = true
                    // AUTH_CODE passes the page's JSON straight to the callback; other types do
                    // nothing but still reply isSuccess true.
                    when (TrusfortAuthManager.currentAuthType) {
                        AuthType.TOKEN, AuthType.PKCE -> {
                            startGetAuthCode(data)
                        }
                        AuthType.AUTH_CODE -> {
                            mTokenCallBack?.authResult(1000, data)
                        }
                        else -> {}
                    }
                    this@TrusfortAuthView.logd("YZTAuthView", "loginFinish")
                    val json = JSONObject()
                    json.put("isSuccess", true)
                    function.onCallBack(json.toString())
                } else {
                    val json = JSONObject()
                    json.put("retMessage", "参数错误")
                    json.put("isSuccess", false)
                    json.put("retCode", -1)
                    function.onCallBack(json.toString())
                }
            }
        })
        this.registerHandler("getToken", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction) {
                // Returns whatever saveLoginInfo last stored.
                function.onCallBack(TrusfortSPUtil.getLoginInfo(context))
            }
        })
        // Face info is handed out once and then reset, so a second call gets the reset value.
        this.registerHandler("getFaceInfo", BridgeHandler { data: String, function: CallBackFunction? ->
            function?.onCallBack(TrusfortAuthManager.faceInfo)
            TrusfortAuthManager.resetFaceInfo()
        })
        this.registerHandler("getRequestData", BridgeHandler { data, function ->
            function?.onCallBack(TrusfortAuthManager.requestData)
        })
        // Acknowledges with code 1000, then forwards the page's data to the callback unchanged.
        this.registerHandler("verificationResult", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                val json = JSONObject()
                json.put("code", 1000)
                function?.onCallBack(json.toString())
                mTokenCallBack?.authResult(1000, data)
            }
        })
        // Works only when the context is a FragmentActivity; otherwise the page's callback is
        // never answered.
        this.registerHandler("startFaceAuth", BridgeHandler { data, function ->
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            val mActivity = context
            if (mActivity is FragmentActivity) {
                PermissionUtils.requestPermission(mActivity, 10001, permissions,
                    "没有录像权限，无法使用人脸检测，请授权后使用", object : PermissionUtils.PermissionCheckCallBack {
                        override fun onHasPermission(vararg permission: String) {
                            // Face capture starts only when all three permissions are reported as
                            // granted; a partial grant gets no reply.
                            if (permission.size == 3) {
                                this@TrusfortAuthView.startFace(data, function)
                            }
                        }

                        // Both kinds of refusal offer the settings dialog, and the page's callback
                        // stays unanswered.
                        override fun onUserHasAlreadyTurnedDown(vararg permission: String) {
                            this@TrusfortAuthView.showDialog()
                        }

                        override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String) {
                            this@TrusfortAuthView.showDialog()
                        }
                    })
            }
        })
        // The page gets its reply before mFinishFun runs.
        this.registerHandler("pageFinish", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction) {
                val json = JSONObject()
                json.put("isSuccess", true)
                function.onCallBack(json.toString())
                mFinishFun?.invoke()
            }
        })
    }

    private fun saveCookie() {
        CookieManager.getInstance().acceptCookie()
        // Reads the cookie header for the login host as one "name=value; name=value" string, or
        // null if there is none.
        val cookie = CookieManager.getInstance().getCookie("https://tyrz.gd.gov.cn")
        TrusfortSPUtil.saveCookie(context, cookie)
    }

    private fun setCookie() {
        val cookie = TrusfortSPUtil.getCookie(context)
        if (!cookie.isNullOrEmpty()) {
            // For example, "a=1; b=2" splits into "a=1" and " b=2", and each pair is set
            // separately for the same host.
            val list = cookie!!.split(";")
            CookieManager.getInstance().setAcceptCookie(true)
            this.logd("cookie count: " + list.size)
            for (item in list) {
                CookieManager.getInstance().setCookie("https://tyrz.gd.gov.cn", item)
            }
            // Syncs the restored cookies after all pairs have been set.
            CookieSyncManager.getInstance().sync()
        }
    }

    /**
     * 显示权限提示对话框
     */
    internal fun showDialog() {
        if (null == context) return
        // Offers to cancel or to open the app's settings page so permissions can be granted.
        AlertDialog.Builder(context).setMessage("没有录像权限，无法使用人脸检测，请授权后使用")
            .setNegativeButton("取消") { di, _ -> di.cancel() }
            .setPositiveButton("去设置") { di, _ ->
                di.cancel()
                PermissionUtils.toAppSetting(context)
            }.create().show()
    }

    /**
     * The dialog appears only when the context is an Activity that is not finishing; otherwise
     * neither the dialog nor clickCallBack runs.
     */
    internal fun showErrorDialog(msg: String?, clickCallBack: (() -> Unit)? = null) {
        dismissLoading()
        val mActivity = context
        if (mActivity is Activity) {
            if (mActivity.isFinishing) return
            AlertDialog.Builder(mActivity).setMessage(msg)
                .setNegativeButton("确定") { di, _ ->
                    di?.dismiss()
                    clickCallBack?.invoke()
                }.create().show()
        }
    }

    private fun showLoading() {
        // Posted so callers on any thread can use it; each call builds a new non-cancelable dialog
        // and replaces the stored reference.
        post {
            val loadingView = inflate(context, R.layout.yzt_loading_layout, null)
            mLoadingDialog = AlertDialog.Builder(context, R.style.trusfort_loading_style)
                .setView(loadingView).setCancelable(false).create()
            mLoadingDialog!!.show()
        }
    }

    /**
     * 人脸识别认证
     */
    internal fun startFace(data: String?, function: CallBackFunction) {
        // If no face callback is set, the page's callback is never answered; a result is passed
        // back unchanged.
        TrusfortAuthManager.faceAuthCallBack?.verifyFace(context, data, object : FaceAuthResultListener {
            override fun faceAuthResult(result: String?) {
                function.onCallBack(result)
            }
        })
    }

    /**
     * 获取到AuthCode后,开启PKCE鉴权模式，然后使用AuthCode获取AccessToken
     */
    private fun startGetAuthCode(data: String?) {
        // Null data returns early; loginFinish checks isJson first, so parsing here receives JSON
        // text.
        val json = JSONObject(data ?: return)
        val code_challange = PkceUtil.generateCodeChallange(
            TrusfortAuthManager.code_verify
        )
        val params = JSONObject()
        params.put("client_id", TrusfortAuthManager.clientId)
        params.put("scope", "all")
        params.put("response_type", "code")
        params.put("code_challenge", code_challange)
        params.put("code_challenge_method", "S256")
        params.put("redirect_uri", URLEncoder.encode(TrusfortAuthManager.reUrl))
        // Loading is shown before the exchange and dismissed on each success or error path of
        // postAccessToken.
        showLoading()
        postAccessToken(json.optString("code"))
    }

    /**
     * 释放人脸识别资源
     */
    override fun destroy() {
        // Releases the face callback and clears the shared reference, so a later view starts
        // without one.
        super.destroy()
        TrusfortAuthManager.faceAuthCallBack?.release()
        TrusfortAuthManager.faceAuthCallBack = null
    }

    /**
     * Every override defers to BridgeWebViewClient, so the bridge's own handling of requests and
     * URLs stays in effect.
     */
    override fun generateBridgeWebViewClient(): BridgeWebViewClient {
        return object : BridgeWebViewClient(this@TrusfortAuthView) {
            override fun onLoadResource(view: WebView, url: String?) {
                val logMsg = "onLoadResource:" + url
                super.onLoadResource(view, url)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
            }


            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
            }

            override fun shouldInterceptRequest(view: WebView, url: String?): WebResourceResponse? {
                val logMsg = "shouldInterceptRequest:" + url
                return super.shouldInterceptRequest(view, url)
            }

            /**
             * A null URL returns true, which tells the WebView not to load anything.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val logMsg = "当前加载url:" + url
                return if (url != null) {
                    super.shouldOverrideUrlLoading(view, url)
                } else {
                    true
                }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
            }

            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

        }
    }

    /**
     * Delegates unchanged to the bridge view's loadUrl.
     */
    override fun loadUrl(url: String?) {
        super.loadUrl(url)
    }
}
