/*
 * Runs a login flow: init stores the client settings and the application context, startAuth reuses
 * a stored, unexpired login record or opens the web authorization page, and getAuthToken checks
 * expiry and refreshes through HttpUtil when needed. Results go to a TrusfortAuthCallBack as
 * successCode, cancelCode, networkError or a server errcode. Because mContext is lateinit, init
 * must run before startAuth, getAuthToken, logout, isAuth or openAuthUrl. The callback and PKCE
 * verifier are stored on the object when a page opens, and the face and request JSON strings are
 * checked by their setters and cleared by logout.
 */
package com.renvefen.verify

import android.content.Context
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import jalvotra.internal.http.core.util.AuthUtils

import com.renvefen.verify.callback.TrusfortAuthCallBack
import com.renvefen.verify.callback.VerifyFaceCallBack
import com.renvefen.verify.ui.TrusfortAuthAct
import com.renvefen.verify.util.HttpUtil
import com.renvefen.verify.util.PkceUtil
import com.renvefen.verify.util.TrusfortDefalteFaceAuthImp
import com.renvefen.verify.util.TrusfortSPUtil
import com.renvefen.verify.util.isJson
import com.renvefen.verify.util.logd

import java.net.URLEncoder

import org.json.JSONObject

object TrusfortAuthManager {

    /**
     * openAuthUrl fills this with the default implementation when it is still null.
     */
    var faceAuthCallBack: VerifyFaceCallBack? = null

    /**
     * Chooses how tokens are handled: PKCE hands stored data back unchanged, the other types
     * exchange its access_token in backTokenInfo, and AUTH_CODE also leaves the code challenge out
     * of the authorize URL.
     */
    enum class AuthType{
        PKCE,
        AUTH_CODE,
        TOKEN
    }
    /**
     * Reading context before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context
    val context: Context
        get() = mContext

    // 初始化数据
    var clientId: String = ""
        private set
    var secret: String = ""
        private set
    var reUrl: String = ""
        private set
    /**
     * Guards only AuthUtils.initialize, so later init calls still replace the client settings.
     */
    private var isInit = false

    var currentAuthType: AuthType = AuthType.PKCE// 默认为使用PKCE


    /**
     * A non-success errCode is passed on with its data untouched, and no token exchange happens.
     */
    internal fun backTokenInfo(errCode: Int, callBack: TrusfortAuthCallBack, data: String) {
        if (errCode != TrusfortConfig.successCode) {
            callBack.authResult(errCode, data)
            return
        }

        if (currentAuthType == AuthType.PKCE) {
            // OK
            callBack.authResult(TrusfortConfig.successCode, data)
        } else {

            // Auth Code -> Token
            val jsonObject = JSONObject(data)
            val accessToken = jsonObject.optString("access_token")

            // get Token
            HttpUtil.getTokenFromAccessToken(accessToken) { data, msg, isSuccess ->
                if (isSuccess) {
                    //请求成功
                    callBack.authResult(TrusfortConfig.successCode, data)
                } else {
                    //请求失败
                    callBack.authResult(TrusfortConfig.networkError, data)
                }

            }
        }
    }

    // --------------------- 内部接口 --------------

    internal fun startAuthPage(callBack: TrusfortAuthCallBack) {
        this.mAuthResultCallBack = callBack

        // The verifier is kept on the object so it outlives this call; only the challenge derived
        // from it goes into the URL.
        code_verify = PkceUtil.generateCodeVerifier()
        val code_challenge = PkceUtil.generateCodeChallange(code_verify)
        // The one-argument URLEncoder.encode uses the platform default charset.
        var url = "${TrusfortConfig.authorize}?client_id=${clientId}" +
                "&redirect_uri=${URLEncoder.encode(reUrl)}" +
                "&scope=all" +
                "&response_type=code"

        //如果不是授权码模式才添加
        if(currentAuthType != AuthType.AUTH_CODE){
            url += "&codeChallenge=${URLEncoder.encode(code_challenge)}&codeChallengeMethod=S256"
        }

        // 打开验证界面
        openAuthUrl(url)
    }

    // --------------------- 外部接口 --------------

    // 初始化配置参数
    @Synchronized
    fun init(context: Context, clientId: String, secret: String, reUrl: String) {
        // The application context is kept so the singleton holds no Activity.
        this.mContext = context.applicationContext
        this.clientId = clientId
        this.secret = secret
        this.reUrl = reUrl
        if (isInit) return
        isInit = true
        AuthUtils.initialize(context)
    }

    fun startAuth(callBack: TrusfortAuthCallBack) {

        // In AUTH_CODE mode with nothing stored, the login record and cookie are blanked and the
        // page opens at once; every other case first tries the stored token.
        if(!isAuth && currentAuthType == AuthType.AUTH_CODE){
            TrusfortSPUtil.saveLoginInfo(mContext, "")
            TrusfortSPUtil.saveCookie(mContext, "")
            startAuthPage(callBack)
        }else{
            // 验证登陆状态
            getAuthToken(object : TrusfortAuthCallBack {
                override fun authResult(code: Int, data: String?) {
                    // Any failure, including cancelCode for no stored login or a server errcode,
                    // sends the user to the auth page.
                    if (code == TrusfortConfig.successCode) {
                        callBack.authResult(code, data)
                    } else {
                        //前往登陆
                        startAuthPage(callBack)
                    }
                }
            })
        }
    }

    fun getAuthToken(callBack: TrusfortAuthCallBack) {
        // 获取登录信息
        val loginInfo = TrusfortSPUtil.getLoginInfo(mContext)
        if (!TextUtils.isEmpty(loginInfo)) {
            // token判断是否过期
            val json = JSONObject(loginInfo)
            // expires_in is in seconds and is turned into milliseconds. For example, currentTime
            // 1,000,000 and expires_in 7200 give endTime 8,200,000, so the token counts as valid
            // while the clock is below that. Missing fields read as 0, which forces a refresh.
            val expiresTime = json.optLong("expires_in") * 1000
            val currentTime = json.optLong("currentTime")
            val endTime = currentTime + expiresTime
            val nowTime = System.currentTimeMillis()
            if (endTime > nowTime) {
                // 未过期

                backTokenInfo(TrusfortConfig.successCode, callBack, loginInfo)

            } else {
                // 过期后调用刷新token接口
                HttpUtil.refreshToken(TrusfortSPUtil.getRefreshToken(mContext)) { refreshData, msg, success ->
                    if (success) {
                        // 访问成功获取相应数据
                        TrusfortSPUtil.saveLoginInfo(mContext, refreshData!!)
                        // The whole refresh response replaces the stored login record, and its two
                        // tokens are also saved on their own for later refresh and logout calls.
                        val jsonObject = JSONObject(refreshData)
                        // save-accessToken
                        val accessToken = jsonObject.optString("access_token")
                        TrusfortSPUtil.saveAccessToken(mContext, accessToken)
                        // save-refreshToken
                        val refreshToken = jsonObject.optString("refresh_token")
                        TrusfortSPUtil.saveRefreshToken(mContext, refreshToken)
                        backTokenInfo(TrusfortConfig.successCode, callBack, refreshData)
                    } else {
                        // 访问失败清除登录信息
                        TrusfortSPUtil.saveLoginInfo(mContext, "")
                        TrusfortSPUtil.saveCookie(mContext, "")

                        // An empty or non-JSON body means no usable server answer. Otherwise the
                        // server's errcode is returned, or 0 if the body has none.
                        if (TextUtils.isEmpty(refreshData) || !refreshData.isJson()) {
                            callBack.authResult(TrusfortConfig.networkError, null)
                        } else {
                            val jsonObject = JSONObject(refreshData)
                            val errcode = jsonObject.optInt("errcode")
                            callBack.authResult(errcode, "")
                        }
                    }
                }

            }
        } else {
            // 未登陆
            callBack.authResult(TrusfortConfig.cancelCode, null)
        }

    }

    /**
     *  打开认证的webview界面
     */
    fun openAuthUrl(openUrl: String) {

        // A face handler set by the caller is kept; the default is installed only when none
        // exists.
        if(faceAuthCallBack == null) faceAuthCallBack = TrusfortDefalteFaceAuthImp()

        TrusfortAuthAct.startAct(mContext, openUrl)
    }

    /**
     * 登出，清除本地登录信息
     * 结果信息通过回调返回
     */
    @JvmOverloads
    fun logout(callback: ((String, Boolean) -> Unit)? = null) {
        // Local data below is cleared whatever this request returns, since the clearing does not
        // depend on its callback.
        HttpUtil.loginOut(TrusfortSPUtil.getAccessToken(mContext)) { _, refreshData, msg, success ->
            if (success) {
                callback?.invoke("登出成功", true)
            } else {
                callback?.invoke("登出异常：$msg", false)
            }
        }
        TrusfortSPUtil.saveLoginInfo(mContext, "")
        TrusfortSPUtil.saveCookie(mContext, "")

        //清除cookie
        try {
            // Any exception from the WebView cookie calls is caught, so face and request data are
            // still reset.
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //清除人脸信息
        resetFaceInfo()

        //清除请求信息
        resetRequestData()
    }

    fun openVerification(routerType:String, callBack: TrusfortAuthCallBack){
        // Like startAuthPage, this stores the callback before opening the page, but it builds the
        // route URL with no PKCE parameters.
        this.mAuthResultCallBack = callBack

        // 打开验证界面
        openAuthUrl("${TrusfortConfig.routerPage}?client_id=${clientId}&route_type=${routerType}")
    }

    /**
     *  是否已保存登录信息
     */
    val isAuth: Boolean
        get() {
            // 获取登录信息
            val loginInfo = TrusfortSPUtil.getLoginInfo(mContext)
            // Any non-empty stored record counts as logged in; expiry is not checked here.
            if (!TextUtils.isEmpty(loginInfo)) {
                return true
            } else {
                return false
            }
        }

    //------- api -------
    var mAuthResultCallBack: TrusfortAuthCallBack? = null
    var code_verify = ""
    var faceInfo = ""
        private set
    var requestData = ""
        private set

    /**
     * 设置人脸核身信息
     * 需包含非空的idType、fullName、idNum
     */
    fun setFaceInfo(faceInfo: String): Boolean{
        var result = false
        // Non-JSON input clears the stored value. JSON that fails a field check keeps the previous
        // value. For example, {"idType":"1","fullName":"A","idNum":""} logs the idNum message and
        // returns false.
        if(faceInfo.isJson()){

            val json = JSONObject(faceInfo)
            if(json.has("idType") && !json.getString("idType").isNullOrEmpty()){
                if(json.has("fullName") && !json.getString("fullName").isNullOrEmpty()){
                    if(json.has("idNum") && !json.getString("idNum").isNullOrEmpty()){
                        this.faceInfo = faceInfo
                        result = true
                    }else{
                        logd("idNum不能为空")
                    }
                }else{
                    logd("fullName不能为空")
                }
            }else{
                logd("idType不能为空")
            }

        }else{
            resetFaceInfo()

            logd("faceInfo为空或格式错误")
        }

        return result
    }

    fun setRequestData(requestData: String?): Boolean{
        val result: Boolean
        // Unlike setFaceInfo, any rejected input clears the previous request data.
        if(requestData.isJson()){
            result = true
            this.requestData = requestData!!
        }else{
            result = false
            this.requestData = ""
        }

        return result
    }

    /**
     * Called by logout and by setFaceInfo when it is given non-JSON input.
     */
    fun resetFaceInfo(){
        faceInfo = ""
    }

    fun resetRequestData(){
        requestData = ""
    }


}
