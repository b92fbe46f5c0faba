/*
 * Implements the bridge's "request" call. It checks the page's arguments, builds headers and a
 * request body, and passes them to the NetworkClient service with @ExecuteThread(thread = 2)
 * applied. The nested RequestCallback then forwards the service's result to the page's callback.
 */
package app.bridge.jsfunc.network

import android.webkit.WebSettings
import app.bridge.BaseJsFunction
import app.res.ErrorCode
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.bridge.bean.BridgeRequestResp
import com.tencent.smtt.bridge.api.ExecuteThread
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IJSFunctionCallback
import app.core.base.util.codec.Base64Util
import json.JsonObject2
import web.bridge.network.NetworkClient

class RequestFunction : BaseJsFunction<JsonObject2>() {
    /**
     * Read once, on first use, from the default WebView user agent, then reused by every later
     * request on this instance.
     */
    private val webUserAgent: String by lazy {
        WebSettings.getDefaultUserAgent(FrameworkFacade.getInstance().context)
    }

    @ExecuteThread(thread = 2)
    override fun run(source: IBridgeSource, param: JsonObject2, jsCallback: IJSFunctionCallback) {
        val url: String? = param.optString("url")
        val needPureHeaders: Boolean = param.optBoolean("needPureHeaders", false)

        val needBase64Decode: Boolean = param.optBoolean("needBase64Decode",false)

        // Defaults to "get" when absent and is passed on as given, with no case change.
        val method = param.optString("method", "get")
        // An empty or missing url fails with NON_EMPTY_PARAMETER before any headers or body are
        // built.
        if (url.isNullOrEmpty()) {
            jsCallback.onFail(ErrorCode.NON_EMPTY_PARAMETER.errCode, "url不可为空")
            return
        }
        // 请求头
        val headers: MutableMap<String, String> = mutableMapOf()
        // 手动添加header
        param.optJSONObject("header")?.also { customHeader ->
            customHeader.keys().forEach {
                headers[it] = customHeader.optString(it)
            }
        }

        // Pure-header mode sets need_header and need_jwt to false on param itself, which is also
        // passed to enqueue. It adds the WebView user agent only if the page sent no "User-Agent"
        // key, and that key check is case-sensitive.
        if (needPureHeaders) {
            param.put("need_header", false)
            param.put("need_jwt", false)
            if (!headers.containsKey("User-Agent")) {
                headers["User-Agent"] = webUserAgent
            }
        }

        // 请求参数
        val data: Any = param.optJSONObject("data")
            ?: param.optJSONArray("data")
            ?: param.optString("data").let {
                // Data is taken in order: a JSON object, then a JSON array, then a string. Only
                // the string form can be Base64-decoded.
                if (!needBase64Decode){
                    it
                }else{
                    // For input like "prefix;base64,XYZ", only the second comma-separated segment,
                    // "XYZ", is decoded. If decoding throws, the undecoded string is sent instead.
                    var base = if (it.contains(","))it.split(",")[1] else it
                    try{
                        val decoded = Base64Util.base64Decode(base)
                        String(decoded)
                    } catch (e:Exception){
                        it
                    }
                }
            }

        // enqueue runs only when DGServiceManager returns a NetworkClient; otherwise the call ends
        // without reaching the page callback.
        val callback = RequestCallback(jsCallback)
        (DGServiceManager.get(NetworkClient::class.java)
            ?.enqueue(method, url, headers, data, param, callback))
    }

    override fun funcName(): String = "request"

    /**
     * Passes NetworkClient results straight to the page's callback, including the code, message
     * and extra data on failure.
     */
    class RequestCallback(private val callback: IJSFunctionCallback) : NetworkClient.ResponseCallback {

        override fun onSuccess(requestResp: BridgeRequestResp) {
            callback.onSuccess(requestResp)
        }

        override fun onFail(code: Int, msg: String, data: Any?) {
            callback.onFail(code, msg, data)
        }
    }
}
