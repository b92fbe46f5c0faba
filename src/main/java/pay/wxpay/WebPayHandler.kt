/*
 * Drives a web payment page in a hidden WebView and hands any "weixin" URL it navigates to over to
 * an external app through a VIEW intent. pay resets the shared payInProgress flag and installs a
 * fresh WebPayViewClient for each call. The client sets that flag to whether the external launch
 * succeeded and reports to the callback on every intercepted URL and on every page finish.
 */
package pay.wxpay

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bratetia.library.base.FrameworkFacade
import app.util.ActivityUtil
import web.util.WebViewUtils
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("SetJavaScriptEnabled")
class WebPayHandler {
    interface WebPayCallback {
        /**
         * orderNum receives the URL that triggered the report, not a separately parsed order
         * number.
         */
        fun onResult(success: Boolean, orderNum: String)
    }

    class WebPayViewClient(
        private val callback: WebPayCallback,
        private val payUrl: String,
        private val handler: WebPayHandler,
    ) :
        WebViewClient() {
        /**
         * Both overloads send navigation through openWeixinScheme, so the behaviour is the same
         * whichever variant the WebView invokes.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            if (openWeixinScheme(url)) {
                // Returning true stops the WebView from loading the scheme URL itself, since the
                // intent has already been sent.
                callback.onResult(true, request.url.toString())
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (openWeixinScheme(url)) {
                callback.onResult(true, url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Fires after each page load, so the callback may be called several times; success is
            // true only once a "weixin" launch has succeeded for the current pay call.
            callback.onResult(handler.payInProgress.get(), url)
        }

        private fun openWeixinScheme(url: String): Boolean {
            if (url.startsWith("weixin")) {
                val intent = Intent("android.intent.action.VIEW").apply {
                    data = Uri.parse(url)
                }
                val ret = ActivityUtil.startActivity(intent)
                // Writing the launch result here is what later onPageFinished reports read.
                handler.payInProgress.set(ret)
                return ret
            }
            return false
        }
    }

    /**
     * The WebView is created once per handler on first use, with the application context, and
     * stays GONE so it is never displayed.
     */
    private val webViewLazy by lazy {
        WebView(FrameworkFacade.instance.application).apply {
            val settings = settings
            settings.javaScriptEnabled = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            settings.useWideViewPort = true
            settings.allowFileAccess = true
            settings.loadWithOverviewMode = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.domStorageEnabled = true
            settings.blockNetworkImage = false
            // This later assignment overrides the one above, so built-in zoom ends up disabled.
            settings.builtInZoomControls = false
            settings.allowUniversalAccessFromFileURLs = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setNeedInitialFocus(true)
            settings.setSupportZoom(true)
            visibility=View.GONE
        }
    }

    fun getWebView() = webViewLazy

    companion object {

    }

    val payInProgress = AtomicBoolean(false)

    fun pay(payUrl: String, headers: Map<String, String>?, callback: WebPayCallback?) {
        // A null callback makes the call a no-op, and nothing is loaded.
        callback ?: return
        if (payUrl.startsWith("weixin")) {
            // A URL that is already a "weixin" scheme is reported as a failure at once and is
            // never loaded or launched.
            callback.onResult(false, payUrl)
            return
        }
        val map = headers ?: LinkedHashMap()
        // Resetting before the new client is installed keeps a previous launch from counting as
        // success for this payment.
        payInProgress.set(false)
        getWebView().webViewClient = WebPayViewClient(callback, payUrl, this)

        getWebView().loadUrl(payUrl, map)
    }

    fun resume() {
        // resumeTimers acts on every WebView in the process, not just this one.
        getWebView().resumeTimers()
        WebViewUtils.fixWebViewState(getWebView())
    }
}
