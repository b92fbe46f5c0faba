/*
 * Injects configured scripts into a bridge page, then passes the chain on. It takes the inject
 * list from the config service and the page path from the source, and loads one asset script
 * template. For each entry whose pattern matches the path, it fills the template with the entry
 * URL's hash and the URL, then runs it through the chain's evaluator. Both returns hand back the
 * result of proceeding with that same evaluator.
 */
package app.net.cookie

import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGConfigService
import com.tencent.smtt.bridge.core.interfaces.IBridgeInterceptor
import app.res.WebViewHost
import app.res.WebViewUtils
import app.module.common.log.Logger2
import common.util.HashUtils

class ScriptInjectInterceptor : IBridgeInterceptor {
    /**
     * 按当前页面路径匹配注入配置，向页面注入脚本
     */
    override fun intercept(chain: IBridgeInterceptor.Chain): Boolean {
        val evaluator = chain.bridgeEvaluator()
        val configService = DGServiceManager.get(IDGConfigService::class.java)

        if (configService != null) {
            val injectList = configService.getInjectList()

            if (injectList != null) {
                // Only a WebViewHost source yields a path. Any other source gets an empty string,
                // so the next check proceeds without injecting anything.
                val url = if (chain.bridgeSource is WebViewHost) {
                    (chain.bridgeSource as WebViewHost).pagePath()
                } else {
                    ""
                }
                // 如果URL为空，直接传递事件
                if (url.isNullOrEmpty()) {
                    return chain.proceed(evaluator)
                }
                val context = chain.bridgeSource.context()
                // Read once per intercept and reused for every matching entry; if it is null,
                // nothing is injected.
                val jsContent = WebViewUtils.readAssetFile(context, "bratetia/bridge/dg_inject_script.js")

                if (jsContent != null) {
                    for (resource in injectList) {
                        var injectUrl = resource.getInjectUrl()
                        // injectUrl 为空，直接跳过
                        if (injectUrl.isNullOrEmpty()) {
                            continue
                        }
                        // 检查是否需要注入
                        val isInject = WebViewUtils.matchesRule(resource.getPattern(), url)
                        if (isInject) {
                            // 页面不是http地址时，为以//开头的injectUrl拼接https
                            if (!url.startsWith("http", true) && injectUrl.startsWith("//")) {
                                injectUrl = "https:$injectUrl"
                            }

                            // Hashed after the https prefix is added, so the hash matches the URL
                            // the script gets. The hash fills the first placeholder and the URL
                            // the second.
                            val md5Url = HashUtils.hash(injectUrl)
                            // 格式化JS
                            val injectScript = String.format(jsContent, md5Url, injectUrl)
                            evaluator.callJs(injectScript)
                            Logger2.log("---->匹配注入url:%s, injectUrl:%s, js:%s", url, injectUrl, injectScript)
                        }
                    }
                }
            }
        }


        return chain.proceed(evaluator)
    }

    companion object
}
