/*
 * Sends this module's HTTP calls through one shared OkHttp client and builds the token requests on
 * top of two generic helpers. get and post turn JSON params into an unencoded query string and
 * replace the User-Agent with the WebView default. They then copy every JSON header, enqueue the
 * call and report through a callback on OkHttp's worker thread. refreshToken,
 * getTokenFromAccessToken, getTokenUserInfo and loginOut each set up headers and parameters, call
 * one helper, and either check the result or pass it straight on. The nested trust manager and
 * hostname verifier hand each check to the platform defaults.
 */
package com.renvefen.verify.util

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.webkit.WebSettings
import com.renvefen.verify.TrusfortAuthManager
import com.renvefen.verify.callback.TrusfortAuthCallBack
import java.io.IOException
import java.net.URLEncoder
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class HttpUtil {
    companion object {

        /**
         * Every request in this class goes through this one client, so they share its connection
         * pool and dispatcher; being a var, replacing it changes all later calls.
         */
        var mClient = OkHttpClient.Builder()
            .build()


        /**
         * 使用系统默认的证书校验
         */
        class TrustAllCerts : X509TrustManager {
            // Built once per instance: init with a null KeyStore makes the factory load the
            // system's default trusted CAs, and first() picks its X509 manager, throwing
            // NoSuchElementException if none is returned.
            private val defaultTrustManager: X509TrustManager =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).let { factory ->
                    factory.init(null as KeyStore?)
                    factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
                }

            override fun checkClientTrusted(x509Certificates: Array<X509Certificate>?, authType: String?) {
                defaultTrustManager.checkClientTrusted(x509Certificates, authType)
            }

            // Passed unchanged to the default manager, which throws CertificateException when the
            // server chain does not lead to a system CA.
            override fun checkServerTrusted(x509Certificates: Array<X509Certificate>?, authType: String?) {
                defaultTrustManager.checkServerTrusted(x509Certificates, authType)
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> {
                return defaultTrustManager.acceptedIssuers
            }
        }

        /**
         * 使用系统默认的主机名校验
         */
        class TrustAllHostnameVerifier : HostnameVerifier {
            /**
             * Returns whatever the platform's default HttpsURLConnection verifier decides, so a
             * hostname that the certificate does not cover yields false.
             */
            override fun verify(hostname: String?, session: SSLSession?): Boolean {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
            }
        }

        /**
         * Builds a TLS context whose only trust manager is TrusfortAuthManager-independent
         * TrustAllCerts, with no key managers (the first null) so no client certificate is
         * offered; any exception while getting or initialising the context is swallowed and null
         * is returned, so a caller must handle a null factory.
         */
        private fun createSSLSocketFactory(): SSLSocketFactory? {
            var socketFactory: SSLSocketFactory? = null
            try {
                val sc = SSLContext.getInstance("TLS")
                sc.init(
                    null, (arrayOf<TrustManager>(TrustAllCerts())), SecureRandom()
                )
                socketFactory = sc.socketFactory
            } catch (ignored: Exception) {
            }

            return socketFactory
        }

        /**
         * Refreshes a token with HTTP Basic client credentials and reports (body, message,
         * success) to callBack; success is reported only when the HTTP call worked and the body
         * parses as JSON with a non-empty access_token.
         */
        fun refreshToken(
            refreshToken: String,
            callBack: ((String?, String?, Boolean) -> Unit)? = null
        ) {
            val header = JSONObject()
            header.put("Content-Type", "application/json")
            val sb = StringBuilder()
            sb.append("Basic ")

            //base64编码获取Authorization
            val content: String = TrusfortAuthManager.clientId + ":" + TrusfortAuthManager.secret
            // The standard alphabet with '+' and '/' is used. NO_WRAP emits no line breaks. For
            // example, clientId "a" and secret "b" encode "a:b" to "YTpi", giving "Basic YTpi".
            sb.append(
                Base64.encodeToString(
                    content.toByteArray(Charsets.UTF_8),
                    Base64.NO_WRAP
                )
                    .replace("\n", "")
            )

            // get copies this map into the request headers, reading each value with optString.
            header.put("Authorization", sb.toString())
            val jsonObject = JSONObject()
            jsonObject.put("client_id", TrusfortAuthManager.clientId)
            jsonObject.put("refresh_token", refreshToken)
            jsonObject.put("grant_type", "refresh_token")
            jsonObject.put("scope", "all")
            // Only redirect_uri is percent-encoded here, with the platform default charset of the
            // one-argument encode; because the call goes through get, all these fields travel as
            // query parameters with the other values appended as they are.
            jsonObject.put("redirect_uri", URLEncoder.encode(TrusfortAuthManager.reUrl))
            get(
                "https://tyrz.gd.gov.cn/pscp/sso/connect/page/oauth2/refresh",
                header,
                jsonObject
            ) { url, data, msg, result ->
                if (result) {
                    // The url argument from get is not used; a body that is not a JSON object
                    // makes the constructor throw and lands in the catch below.
                    var resultModel: JSONObject? = null
                    try {
                        resultModel = JSONObject(data)
                        //已经成功，判断下有没有access_token
                        if (!TextUtils.isEmpty(resultModel.optString("access_token"))) {
                            //拿到了token,有则为true
                            callBack?.invoke(
                                data,
                                msg,
                                result
                            )
                        } else {
                            // The HTTP call worked but the body carried no token, so the server's
                            // body is still passed on, with success forced to false and get's
                            // empty message.
                            callBack?.invoke(data, msg, false)
                        }

                    } catch (e: Exception) {
                        // Parse errors replace get's empty message with a fixed failure text while
                        // keeping the raw body.
                        callBack?.invoke(data, "延长token失败", false)
                    }
                } else {
                    // HTTP failure: data is empty, and msg holds get's status text on a non-2xx
                    // reply or is empty on a network error.
                    callBack?.invoke(
                        data,
                        msg,
                        result
                    )
                }
            }
        }

        //用接口token获取真正的token
        fun getTokenFromAccessToken(
            accessToken: String,
            call: ((String?, String?, Boolean) -> Unit)?
        ) {
            // Sends the given token in the x-tif-jwt header to exchange it for another token. The
            // try only covers building and enqueueing, so the response lambda, which runs later on
            // OkHttp's thread, is not protected by this catch.
            try {
                val header = JSONObject()
                header.put("Content-Type", "application/json")
                header.put("x-tif-jwt", accessToken)
                // The trailing lambda binds to callBack, leaving jsonBody null, so post sends {}
                // as the body.
                post(
                    "https://tyrz.gd.gov.cn/openapi/api/sso/page/account/getYrzAccessToken",
                    header,
                    null
                ) { data, msg, result ->
                    if (result) {
                        // Bodies rejected by isJson end here with an empty result and a fixed
                        // error text, before JSONObject could throw.
                        if (!data.isJson()) {
                            call?.invoke("", "请求错误", false) //网络错误
                            return@post
                        }
                        val resultModel = JSONObject(data)
                        // optInt falls back to -1 when errcode is missing or not numeric, so such
                        // a body counts as failure.
                        val errCode: Int = resultModel.optInt("errcode", -1)
                        if (errCode == 0 && resultModel.has("data")) {
                            // Success needs errcode 0 and a data key; the data value is handed on
                            // as a string.
                            call?.invoke(
                                resultModel.optString("data").toString(),
                                "",
                                true
                            )
                            // These run only after call has returned, so the callback runs before
                            // the stored login info and cookie are replaced.
                            TrusfortSPUtil.saveLoginInfo(TrusfortAuthManager.context, "")
                            TrusfortSPUtil.saveCookie(TrusfortAuthManager.context, "")
                        } else {
                            // Any errcode other than 0, or a reply without data, ends here with
                            // the server's errmsg as the message.
                            call?.invoke(
                                "",
                                resultModel.optString("errmsg")?.toString() ?: "网络错误",
                                false
                            ) //网络错误
                        }
                    } else {
                        // HTTP or network failure: msg is post's status text or the exception
                        // message.
                        call?.invoke("", msg, false) //网络错误
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Obtains a token through TrusfortAuthManager.getAuthToken first and only then asks for
         * the masked user info; callBack receives get's (url, body, message, success) unchanged.
         */
        fun getTokenUserInfo(callBack: ((String?, String?, String?, Boolean) -> Unit)? = null) {
            TrusfortAuthManager.getAuthToken(object : TrusfortAuthCallBack {
                // Only result code 1000 leads to the request; tokenInfo is not used, and the token
                // is read back from TrusfortSPUtil instead.
                override fun authResult(resultCode: Int, tokenInfo: String?) {
                    //获取用户信息
                    if (resultCode == 1000) {
                        // The token goes into the URL without encoding; since params is null,
                        // get's added '?' is cut off again and this query string stays intact.
                        val token = TrusfortSPUtil.getAccessToken(TrusfortAuthManager.context)
                        get(
                            "https://tyrz.gd.gov.cn/pscp/sso/connect/page/oauth2/tokenmaskinfo?access_token=$token",
                            null,
                            null,
                            callBack
                        )
                    } else {
                        // The URL slot is empty here because no request was made.
                        callBack?.invoke("", "", "token失效", false)
                    }
                }

            })
        }

        /**
         * Sends the token to the logout endpoint by GET and passes get's (url, body, message,
         * success) straight to callBack; nothing stored locally is cleared here.
         */
        fun loginOut(
            accessToken: String,
            callBack: ((String?, String?, String?, Boolean) -> Unit)? = null
        ) {
            get(
                "https://tyrz.gd.gov.cn/pscp/sso/connect/page/oauth2/applogout?access_token=$accessToken",
                null,
                null,
                callBack
            )
        }

        /**
         * Enqueues an asynchronous GET and returns at once; callBack gets (request URL, body,
         * error text, success) on OkHttp's thread, not the caller's. On a network failure body and
         * text are empty; on a non-2xx status the body is empty and the text holds code and
         * reason.
         */
        fun get(
            url: String,
            headerJson: JSONObject?,
            params: JSONObject?,
            callBack: ((String, String, String, Boolean) -> Unit)? = null
        ) {
            val path = url
            // A '?' is always added and the last character is cut off below: params a=1 and b=2
            // give url?a=1&b=2& and the trailing & is dropped; with no params only the '?' is
            // dropped. Keys and values are appended without URL encoding.
            val urlBuilder = StringBuilder(path).append("?")
            params?.apply {
                keys().forEach { key ->
                    urlBuilder.append(key).append("=").append(params.opt(key)).append("&")
                }
            }
            // getDefaultUserAgent exists only from API 17, so older releases use the JVM's
            // http.agent property; both paths need TrusfortAuthManager.context.
            val builder = Request.Builder()
                .get()
                    // 清除默认的User-Agent
                .removeHeader("User-Agent")
                // 添加自己定义的User-Agent
                .addHeader(
                    "User-Agent",
                    if (Build.VERSION.SDK_INT > 16) WebSettings.getDefaultUserAgent(
                        TrusfortAuthManager.context
                    )
                    else System.getProperty("http.agent")
                )

            // addHeader keeps earlier values, so a User-Agent key here adds a second one; OkHttp
            // throws IllegalArgumentException for header names or values with characters it
            // rejects.
            headerJson?.apply {
                keys().forEach { key ->
                    builder.addHeader(key, headerJson.optString(key))
                }
            }


            // url() throws IllegalArgumentException when the built string is not a valid http or
            // https URL, before anything is enqueued.
            val request = builder
                .url(urlBuilder.substring(0, urlBuilder.length - 1))
                .build()

            var response: Call? = null
            response = mClient.newCall(request)
            response.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    // No response exists here, so the URL comes from the captured request.
                    callBack?.invoke(request.url().toString(), "", "", false)
                }

                override fun onResponse(call: Call, response: Response) {
                    // isSuccessful means a 2xx code; a 404, for example, goes to the else branch
                    // with its code and reason in the message.
                    if (response.isSuccessful) {
                        // string() reads the whole body into memory and closes it, so the body can
                        // be read only this once.
                        val responseData = response.body()!!.string()
                        logd("请求成功:$responseData")
                        // response.request() is the final request after redirects, so this URL can
                        // differ from the one built above.
                        callBack?.invoke(response.request().url().toString(), responseData, "", true)
                    } else {
                        callBack?.invoke(
                            response.request().url().toString(),
                            "",
                            "请求失败，code：${response.code()}," + response.message(),
                            false
                        )
                    }
                }
            })

        }

        /**
         * Same flow as get but with a JSON body: jsonBody is sent as given, or {} when null, typed
         * application/json;charset=utf-8. Its callback drops the URL and receives (body, message,
         * success).
         */
        fun post(
            url: String,
            headerJson: JSONObject?,
            params: JSONObject?,
            jsonBody: String? = null,
            callBack: ((String, String, Boolean) -> Unit)? = null
        ) {
            val path = url
            // Query params are built and trimmed exactly as in get.
            val urlBuilder = StringBuilder(path).append("?")
            params?.apply {
                keys().forEach { key ->
                    urlBuilder.append(key).append("=").append(params.opt(key)).append("&")
                }
            }
            val builder = Request.Builder()
                .post(
                    RequestBody.create(
                        MediaType.parse("application/json;charset=utf-8"),
                        jsonBody ?: "{}"
                    )
                )
                // 清除默认的User-Agent
                .removeHeader("User-Agent")
                // 添加自己定义的User-Agent
                .addHeader(
                    "User-Agent",
                    if (Build.VERSION.SDK_INT > 16) WebSettings.getDefaultUserAgent(
                        TrusfortAuthManager.context
                    )
                    else System.getProperty("http.agent")
                )


            headerJson?.apply {
                keys().forEach { key ->
                    builder.addHeader(key, headerJson.optString(key))
                }
            }

            val request = builder
                .url(urlBuilder.substring(0, urlBuilder.length - 1))
                .build()

            var response: Call? = null
            response = mClient.newCall(request)
            response.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    // A null exception message becomes empty text, so callers always get a
                    // non-null message.
                    callBack?.invoke("", e.message ?: "", false)
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        val responseData = response.body()!!.string()
                        logd("请求成功:$responseData")
                        callBack?.invoke(responseData, "", true)
                    } else {
                        logd("请求失败：${response.message()}")
                        callBack?.invoke(
                            "",
                            "请求失败，code：${response.code()}," + response.message(),
                            false
                        )
                    }
                }
            })

        }

    }
}
