/*
 * Rewrites each router request according to its URI before the request goes further. A request
 * whose bundle flags "open_by_system" is handed to the system as an ACTION_VIEW intent and
 * completed here. URIs with http, https or file schemes are redirected to the bridge web view
 * page, with the full URI passed as "open_url". URIs with the app's own deep-link scheme are
 * rebuilt by DeepLinkHandler, and anything else proceeds as is. Only the system branch completes
 * the request itself; every other branch calls proceed exactly once.
 */
package com.bratetia.module.common.Interceptor

import android.content.Intent
import app.common.Logger
import app.util.ActivityUtil
import app.router.DeepLinkHandler
import com.bratetia.library.router.annotation.GlobalInterceptorAnno
import com.bratetia.library.router.impl.RouterInterceptor
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.module.base.constant.PageKey

@GlobalInterceptorAnno(priority = 1000)
class RouterSchemeInterceptor : RouterInterceptor {
    private companion object {
        const val TAG = "Router Scheme拦截器"
    }
    override fun intercept(chain: RouterInterceptor.Chain) {
        val uri = chain.request().uri
        val scheme = chain.request().uri.scheme
        Logger.log("$TAG uri: $uri, ${chain.request().activity}")
        // The comparison with true sends a missing or null flag to the scheme branches below.
        if (ParameterSupport.getBoolean(chain.request().bundle, "open_by_system") == true) {
            val it = Intent(Intent.ACTION_VIEW)
            it.data = uri
            val canOpen = ActivityUtil.startActivity(it)
            if (canOpen) {
                // No page was routed to, so the same request fills both arguments of the result.
                chain.callback().onSuccess(
                    RouterResult(
                        chain.request(),
                        chain.request()
                    )
                )
            } else {
                chain.callback().onError(Exception("无法打开链接"))
            }
        } else if ("http".equals(scheme, true) || "https".equals(scheme, true) || "file".equals(
                scheme,
                true
            )
        ) {
            // Only the host and path change; toBuilder keeps the rest of the request, including
            // its bundle.
            val newRequest = chain.request().toBuilder()
                .host(PageKey.Bridge.module)
                .path(PageKey.Bridge.FRAGMENT_WEB_VIEW)
                .putString("open_url", uri.toString())
                .build()
            chain.proceed(newRequest)
        } else {
            val deepLinkHandler = DeepLinkHandler.instance
            if (deepLinkHandler.scheme.equals(scheme, true)) {
                Logger.log("$TAG scheme自定义: $uri")
                val builder = deepLinkHandler.buildRequest(uri, chain.request().toBuilder())
                // When buildRequest returns null, the original request proceeds unchanged.
                chain.proceed(builder?.build() ?: chain.request())
            } else {
                Logger.log("$TAG scheme OTHER: $uri")
                chain.proceed(chain.request())
            }
        }
    }
}
