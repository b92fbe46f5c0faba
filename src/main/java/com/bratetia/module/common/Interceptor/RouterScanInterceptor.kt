/*
 * Intercepts router requests whose URI has DeepLinkHandler's scheme and the host "scan". For
 * those, it opens a scanner on the request's activity and routes to whatever code is scanned. All
 * other requests, and any request with no activity, pass down the chain unchanged.
 * ScanResultListener forwards the scanned code as a new route that carries the original bundle.
 * ForwardCallback relays that route's success or error to the original chain's callback, so a scan
 * request ends through the nested route and never through proceed.
 */
package com.bratetia.module.common.Interceptor

import android.app.Activity
import app.router.DeepLinkHandler
import com.bratetia.library.router.annotation.GlobalInterceptorAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterErrorResult
import com.bratetia.library.router.impl.RouterInterceptor
import com.bratetia.library.router.impl.RouterResult
import com.bratetia.library.router.support.CallbackAdapter
import com.bratetia.library.scan.DGScanner

@GlobalInterceptorAnno(priority = 999)
class RouterScanInterceptor : RouterInterceptor {
    override fun intercept(chain: RouterInterceptor.Chain) {
        val scheme = chain.request().uri.scheme
        val host = chain.request().uri.host
        val rawOrTopActivity = chain.request().rawOrTopActivity
        // Scheme and host are compared case-insensitively, so "SCAN" matches as well as "scan".
        if (rawOrTopActivity == null
            || !DeepLinkHandler.instance.scheme.equals(scheme, true)
            || !"scan".equals(host, true)
        ) {
            chain.proceed(chain.request())
            return
        }
        // The chain is held by the listener until the scanner reports, and nothing proceeds in the
        // meantime.
        DGScanner.createScanKit(rawOrTopActivity)
            .enableBeep(true)
            .enableVibrate(true)
            .enableAlbum(true)
            .enableFlashlight(true).start(ScanResultListener(rawOrTopActivity, chain))
    }

    class ScanResultListener(
        val activity: Activity,
        val chain: RouterInterceptor.Chain
    ) : DGScanner.IScanResultListener {
        /**
         * The scan type is ignored; the scanned code becomes the new URL, and the original
         * request's bundle is copied into the new route.
         */
        override fun onResult(type: String, code: String) {
            DGRouter.with(activity)
                .url(code)
                .putAll(chain.request().bundle)
                .forward(ForwardCallback(chain))
        }

        override fun onCancel() {
            // Cancelling the scanner ends the original request with an error instead of passing it
            // on.
            chain.callback().onError(Exception("用户取消"))
        }


        class ForwardCallback(val chain: RouterInterceptor.Chain) : CallbackAdapter() {
            override fun onSuccess(result: RouterResult) {
                // The adapter's own handling runs before the outcome is relayed to the original
                // request.
                super.onSuccess(result)
                chain.callback().onSuccess(result)
            }

            override fun onError(errorResult: RouterErrorResult) {
                super.onError(errorResult)
                chain.callback().onError(errorResult.error)
            }
        }
    }
}
