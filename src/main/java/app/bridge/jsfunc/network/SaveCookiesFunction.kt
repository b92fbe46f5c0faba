/*
 * Implements the bridge's "saveCookies" call. When the page passes a domainList array and the
 * bridge source is a WebViewHost, each domain is collected into a list and handed to
 * syncCookieToNative.
 */
package app.bridge.jsfunc.network

import app.bridge.BaseJsFunction
import app.res.WebViewHost
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2

class SaveCookiesFunction : BaseJsFunction<JsonObject2>() {
    override fun funcName(): String = "saveCookies"

    override fun run(source: IBridgeSource, param: JsonObject2): JSFunctionResp {
        param.optJSONArray("domainList")?.let {
            source.takeIf { it is WebViewHost }?.also { webview ->
                val domainList = arrayListOf<String>()
                for (i in 0 until it.length()) {
                    // Every index adds one entry through optString, so the list keeps the array's
                    // length and order.
                    it.optString(i).let { domain ->
                        domainList.add(domain)
                    }
                }
                (source as WebViewHost).syncCookieToNative(domainList)
            }
        }

        // Success is returned in every case, even when domainList is missing or the source is not
        // a WebViewHost and nothing is synced.
        return JSFunctionResp.success()
    }
}
