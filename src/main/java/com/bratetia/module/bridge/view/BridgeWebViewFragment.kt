/*
 * Hosts a web page in a fragment and joins it to a JavaScript bridge and a native navigation bar.
 * initWebView builds the WebView through BridgeWeb with the client, chrome client and settings
 * provider defined here. It then either loads the page URL from the arguments or keeps a restored
 * history. Page starts, finishes and title changes write into a BridgePageStack that holds one
 * BridgePageConfig per back-forward index, and refresh applies the current config to the
 * navigation bar, status bar and content layout. The WebView is built in onViewCreated or on first
 * onResume, depending on the bridge_page_lazy_load argument. The stack, the lazy flag and the
 * WebView state go through the instance-state bundle.
 */
package com.bratetia.module.bridge.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import com.bratetia.module.network.DGOkHttpManager
import java.net.HttpCookie
import android.webkit.JsPromptResult
import android.webkit.MimeTypeMap
import android.webkit.SslErrorHandler
import android.webkit.WebHistoryItem
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.WebViewDatabase
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.annotation.FragmentAnno
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.library.uikit.DGNavigationBar
import com.bratetia.library.uikit.utils.DGPageUtils
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.base.service.IDGFeedbackService
import com.bratetia.module.base.service.IDGMediaService
import com.bratetia.module.model.bridge.BridgePageInfoBean
import com.tencent.smtt.bridge.api.IBridgeSourceEventController
import com.tencent.smtt.bridge.api.IBridgeSourceEventSender
import com.tencent.smtt.bridge.core.Bridge
import com.tencent.smtt.bridge.core.BridgeSourceFragment
import com.tencent.smtt.bridge.core.interfaces.IBridgeFunctionDisposer
import com.tencent.smtt.bridge.core.interfaces.IBridgeJSExecutor

import web.loader.UrlLoader
import app.core.web.impl.BridgeSettingsProvider
import app.core.web.impl.BridgeWeb
import app.core.web.impl.BridgeWebChromeClient
import app.core.web.impl.BridgeWebViewClient
import app.core.web.impl.BridgeWebSettings
import web.util.WebViewUtils
import app.module.common.log.Logger2
import app.common.utils.AppInfo
import com.bratetia.library.common.utils.DensityUtils
import app.res.UserAgent
import app.res.WebViewHost
import app.core.bridge.web.ThemeAttrs
import app.res.WebViewUtils as PageRuleMatcher
import app.ui.binding.NavBarBinding
import app.core.bridge.web.event.toEventDataJson
import app.bridge.page.BridgePageConfig
import app.bridge.page.BridgePageStack
import app.bridge.page.PageHost
import app.media.capture.CaptureDialogs
import app.router.DeepLinkHandler
import json.JsonObject2

import java.io.FileInputStream
import java.util.Locale

/**
 *  web原生容器
 */
@FragmentAnno("fragment_def_web_view")
open class BridgeWebViewFragment : BridgeSourceFragment<WebView>(), PageHost, WebViewHost {

    /**
     * Set in onAttach by casting the context, so context() and the feedback calls only work while
     * the fragment is attached.
     */
    var mActivity: AppCompatActivity? = null

    /**
     * Built once in initWebView and null until then, which is why most callers reach it through
     * safe calls.
     */
    private var mBridgeWeb: BridgeWeb? = null

    /**
     * Becomes true once initWebView has run, whether eagerly or on first resume. It is saved in
     * instance state so a recreated fragment can rebuild at once.
     */
    private var mLazyLoaded: Boolean = false
    /**
     * Backing field for bridgePageModelProvider, filled on first access from saved state or with a
     * new stack.
     */
    private var mPageConfigModel: BridgePageStack? = null
    private var mBridgeSourceEventSender: IBridgeSourceEventSender? = null

    /**
     * Back-forward index cached at the last onPageFinished or goBack. eventController and goBack
     * read this value, not the live index, so it can lag during navigation.
     */
    private var mCurrentPageIndex = 0
    /**
     * Set when a restored history starts at a different URL and the new URL is loaded. The next
     * doUpdateVisitedHistory then clears the history once, so back cannot return to the old pages.
     */
    private var mClearHistoryOnce = false

    /**
     * Last zoom scale reported by onScaleChanged. captureView multiplies the bitmap height by it.
     */
    private var mNewScale = 1f
    lateinit var mBinding: NavBarBinding

    /**
     * Lazy, so the disposer is created on first use; by then bridgeJSExecutor, declared below, has
     * already been initialised.
     */
    private val bridgeFunctionDisposer: IBridgeFunctionDisposer by lazy {
        Bridge.createFunctionDisposer(this, bridgeJSExecutor)
    }

    /**
     * All bridge calls into the page go through the BridgeWeb evaluator. Before initWebView the
     * script is dropped and the callback never fires.
     */
    private val bridgeJSExecutor = object : IBridgeJSExecutor {
        override fun callJs(js: String?) {
            callJs(js, null)
        }

        override fun callJs(js: String?, callback: IBridgeJSExecutor.ICallback?) {
            // Null scripts, the runtime prefix and function-definition scripts are not logged,
            // which keeps the debug log to bridge call traffic.
            if (js != null
                && !js.startsWith("window.dgRuntime")
                && !js.startsWith("function")
                && !js.startsWith("! function()")
            ) {
                Logger2.debug("callJs :%s", js)
            }
            mBridgeWeb?.jsEvaluator?.evaluate(js) {
                callback?.onReceive(it)
            }
        }
    }

    /**
     * Routes navigation, errors and custom-scheme resources for the bridge WebView and keeps the
     * page stack in step with loaded pages.
     */
    private val webViewClient = object : BridgeWebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Logger2.info("bridgeWebView, onPageStarted: $url")
            // Shows the close icon as soon as there is history, so the user can leave the whole
            // container in one tap rather than stepping back.
            if (getCurrentPageIndex() > 0 || view.canGoBack()) {
                mBinding.navigationBar.setCloseIconVisibility(true)
            }
            // Runs on every page start; onPageFinished injects again after the document has
            // loaded.
            bridgeFunctionDisposer.injectBridgeScript()
            mActivity?.run {
                DGServiceManager.get(IDGFeedbackService::class.java)
                    ?.handleFeedbackFunction(this, url)
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            Logger2.info("bridgeWebView, onPageFinished: $url")
            bridgeFunctionDisposer.injectBridgeScript()
            // The index is refreshed first so the pageInfo edits below land in the stack slot of
            // the entry that just finished. refresh then applies that slot to the navigation bar.
            mCurrentPageIndex = getCurrentPageIndex()
            bridgePageModelProvider.setCurrentIndex(mCurrentPageIndex)
            onTitleChange(view, view.title)
            bridgePageModelProvider.currentPage.run {
                pageInfo.apply {
                    pageUrl = url
                    pageHost = Uri.parse(url).host
                    // True only when the config service exists and returns true for this URL.
                    isShowMore = DGServiceManager.get(IDGConfigService::class.java)?.isShowMoreMenu(url) == true
                }
                refresh(this)
            }
            mActivity?.run {
                DGServiceManager.get(IDGFeedbackService::class.java)
                    ?.handleFeedbackFunction(this, url)
            }
        }

        override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
            // The clear below runs after the new URL has been recorded. WebView keeps the current
            // entry when clearing, so only the restored pages behind it are dropped.
            super.doUpdateVisitedHistory(view, url, isReload)

            // 页面变化重新加载后, 清空一次历史
            if (mClearHistoryOnce) {
                view.clearHistory()
                mClearHistoryOnce = false
            }
        }

        override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
            Logger2.info("bridgeWebView onScaleChanged, oldScale = $oldScale, newScale= $newScale")
            super.onScaleChanged(view, oldScale, newScale)
            mNewScale = newScale
        }

        // In the older callback, only DNS failures of the main document, where the failing URL
        // equals the current or original URL, switch to the error page. Other errors keep the
        // default handling.
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String?,
            failingUrl: String?,
        ) {
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && (failingUrl == view.url || failingUrl == view.originalUrl)) {
                onPageError(errorCode, description, failingUrl)
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

        // Every SSL error cancels the load, so a page with a certificate problem is never shown.
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?,
        ) {
            Logger2.warn("bridgeWebView onReceivedSslError, error = ${error?.url}, $error")
            handler?.cancel()
        }

        // In the newer callback, any main-frame error with a URL shows the error page, with -1
        // when no code is given. Subresource errors go to the default handling.
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest,
            error: WebResourceError?,
        ) {
            Logger2.warn("bridgeWebView onReceivedError, error = ${error?.errorCode}, ${error?.description}, r = ${request.url}, isForMainFrame = ${request.isForMainFrame}")
            if (request.isForMainFrame && request.url != null) {
                onPageError(error?.errorCode ?: -1, error?.description?.toString(), request.url.toString())
            } else {
                super.onReceivedError(view, request, error)
            }
        }

        // Only main-frame responses with status 400–599 show the error page. For example, 404
        // gives the not-found message with "(404)" and 503 gives the server-error message with
        // "(503)", both passed with code -1. A missing response counts as status 0 and falls
        // through to super.
        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            e: WebResourceResponse?,
        ) {
            Logger2.info("bridgeWebView onReceivedHttpError r = ${request?.url}, e = ${e?.statusCode}")
            val code = e?.statusCode ?: 0
            if (code in 400..599 && request?.isForMainFrame == true) {
                val errMsg = when (code) {
                    in 400..499 -> "抱歉，您要找的页面不见了($code)"
                    else -> "服务器出现异常($code)"
                }
                onPageError(-1, errMsg, request.url.toString())
            } else {
                super.onReceivedHttpError(view, request, e)
            }
        }

        // Returns true when the URL has been consumed here. Without a landing URL, or for a native
        // link, an intercepted URL shows the 401 error page. Otherwise the URL is routed natively,
        // and the method returns false when no router request can be built, letting the WebView
        // load it. With a landing URL, the landing URL is shown: the 401 page if it is
        // intercepted, else loaded in this WebView; the result is true either way.
        private fun handleUrl(url: String): Boolean {
            val landingUrl = DeepLinkHandler.instance.parseLandingUrl(url)
            val configService = DGServiceManager.get(IDGConfigService::class.java)

            if (TextUtils.isEmpty(landingUrl) || DeepLinkHandler.instance.isNativeLink(url)) {
                if (configService?.isInterceptUrl(url) == true) {
                    onPageError(401, "", url)
                    return true
                }
                val request =
                    DeepLinkHandler.instance.buildRequestFromString(url, null)?.build()?.also {
                        // The built request's URI and bundle are forwarded through DGRouter with
                        // the host activity as context.
                        DGRouter.with(context()).url(it.uri.toString()).putAll(it.bundle)
                            .forward()
                    }
                return request != null
            } else {
                val isIntercept = configService?.isInterceptUrl(landingUrl)
                if (isIntercept == true) {
                    onPageError(401, "", landingUrl)
                } else {
                    mBridgeWeb?.urlLoader?.loadUrl(landingUrl)
                }
                return true
            }
        }

        // Both overloads share handleUrl, so the old and new callback paths behave the same.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            Logger2.info("bridgeWebView shouldOverrideUrlLoading r = ${request.url}")
            if (handleUrl(request.url.toString())) {
                return true
            }
            Logger2.info("bridgeWebView shouldOverrideUrlLoading default r = ${request.url}")
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger2.info("bridgeWebView shouldOverrideUrlLoading url = $url")
            if (handleUrl(url)) {
                return true
            }
            Logger2.info("bridgeWebView shouldOverrideUrlLoading default url = $url")
            return super.shouldOverrideUrlLoading(view, url)
        }

        // Serves custom-scheme URLs from local files. The media service maps the URL to a path,
        // the MIME type comes from its extension, and the file is streamed with UTF-8. The return
        // inside run leaves the whole method. If the service is missing, the scheme is not custom
        // or the file cannot be opened, run yields null and the elvis falls back to super.
        override fun shouldInterceptRequest(view: WebView?, r: WebResourceRequest): WebResourceResponse? {
            Logger2.info("bridgeWebView shouldInterceptRequest r = ${r.url}")
            return DGServiceManager.get(IDGMediaService::class.java)?.run {
                val u = r.url.toString()
                if (isCustomScheme(u) == true) {
                    Logger2.info("bridgeWebView shouldInterceptRequest url = $u")
                    try {
                        val path = toFilePath(u)
                        val ext = MimeTypeMap.getFileExtensionFromUrl(path)
                        return WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext), "UTF-8", FileInputStream(path))
                    } catch (e: Exception) {
                        Logger2.error(e, "bridgeWebView url convert to webSource fail, ${e.message}")
                    }
                }
                null
            } ?: super.shouldInterceptRequest(view, r)
        }

        // Older overload with the same file mapping, written with explicit null checks instead of
        // run.
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            val mediaService = DGServiceManager.get(IDGMediaService::class.java)
            if (mediaService != null && mediaService.isCustomScheme(url)) {
                Logger2.info("bridgeWebView shouldInterceptRequest url = $url")
                try {
                    val path = mediaService.toFilePath(url)
                    val ext = MimeTypeMap.getFileExtensionFromUrl(path)
                    return WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext), "UTF-8", FileInputStream(path))
                } catch (e: Exception) {
                    Logger2.error(e, "bridgeWebView url convert to webSource fail, ${e.message}")
                }
            }
            return super.shouldInterceptRequest(view, url)
        }
    }

    /**
     * Uses prompt() as the synchronous bridge channel. The message and default value go to
     * invokeSync, and a non-null result confirms the prompt with that value and suppresses the
     * dialog. A null message or result falls back to the default prompt.
     */
    private val webChromeClient = object : BridgeWebChromeClient() {
        override fun onJsPrompt(
            view: WebView,
            url: String,
            message: String?,
            defaultValue: String,
            result: JsPromptResult,
        ): Boolean {
            val value = if (message != null) {
                bridgeFunctionDisposer.jsFunctionInvoker?.invokeSync(message, defaultValue)
            } else {
                null
            }
            return if (value != null) {
                result.confirm(value)
                true
            } else {
                super.onJsPrompt(view, url, message, defaultValue, result)
            }
        }

        // Title updates go through onTitleChange, the same path onPageFinished uses, so either
        // event can set the title.
        override fun onReceivedTitle(view: WebView, title: String?) {
            super.onReceivedTitle(view, title)
            onTitleChange(view, title)
        }
    }

    /**
     * Sets the user agent. A full agent from the bridge config replaces the default. Otherwise a
     * suffix is appended to the default agent, falling back to the package name when the config
     * suffix is empty. For example, package com.example.app, app name Demo, version 12 and
     * language en-US give "<default> com.example.app/Demo(12) Language/en-US".
     */
    private val bridgeWebSettings = object : BridgeSettingsProvider() {
        override fun createSettings(webView: WebView): BridgeWebSettings {
            val webSettings = super.createSettings(webView)
            // Remote debugging of web contents follows the bridge debug mode on every settings
            // creation.
            WebView.setWebContentsDebuggingEnabled(Bridge.isDebugMode())

            //自定义ua
            val config = Bridge.getBridgeConfig(sourceHost())
            val userAgent = config.bridgeUserAgent

            if (!TextUtils.isEmpty(userAgent)) {
                mWebSettings.setUserAgentString(userAgent)
                return webSettings
            }

            // 在默认ua后追加后缀
            var uaSuffix = config.bridgeUserAgentSuffix
            if (TextUtils.isEmpty(uaSuffix)) {
                uaSuffix = webView.context.packageName
            }

            val ua =
                String.format("$uaSuffix/%s(%s) Language/%s", AppInfo.appName(), AppInfo.versionCode(), WebViewUtils.getLanguageTag())
            mWebSettings.setUserAgentString("${WebSettings.getDefaultUserAgent(context)} $ua")
            return webSettings
        }
    }

    /**
     * Returns null when there is no WebView, the history is empty, or the index is out of range;
     * otherwise it returns the entry from a snapshot copy of the history.
     */
    private fun getWebHistoryItem(index: Int): WebHistoryItem? {
        val backForwardList = mSourceView?.copyBackForwardList() ?: return null
        return if (index < 0 || backForwardList.size <= 0 || backForwardList.size <= index) {
            null
        } else {
            backForwardList.getItemAtIndex(index)
        }
    }

    /**
     * Returns the cached stack, else one restored from saved state under KEY_PAGE_CONFIG_MODEL,
     * else a new empty stack. The result is cached so every later call shares one instance.
     */
    private val bridgePageModelProvider: BridgePageStack
        get() {
            return mPageConfigModel ?: (mSavedInstanceState?.getParcelable<BridgePageStack>(KEY_PAGE_CONFIG_MODEL)
                ?: BridgePageStack()).also {
                mPageConfigModel = it
            }
        }

    private fun initWebView() {
        val navBarConfig = DGServiceManager.get(IDGConfigService::class.java)?.getBridgeNavBarConfig()
        // The WebView goes into contentLayout with a 2.5dp progress indicator. Its colour comes
        // from the nav-bar config, falling back to a theme attribute. The function disposer is
        // exposed to page scripts under its own name.
        mBridgeWeb = BridgeWeb
            .with(this)
            .setWebParent(
                mBinding.contentLayout,
                -1,
                mBinding.root.layoutParams ?: FrameLayout.LayoutParams(-1, -1)
            )
            .useIndicator(
                DGResource.getColor(navBarConfig?.progressColor, DGResource.getTypeValueColor(context, ThemeAttrs.value)),
                DensityUtils.dp2px(2.5F)
            )
            .setWebSettings(bridgeWebSettings)
            .setWebViewClient(webViewClient)
            .setWebChromeClient(webChromeClient)
            .addJavascriptInterface(bridgeFunctionDisposer.name, bridgeFunctionDisposer)
            .create()
            .get()
        // State is restored before the load decision below, so that decision can see the restored
        // history.
        mSourceView = mBridgeWeb!!.webCreator.webView
        mSavedInstanceState?.run {
            mSourceView.restoreState(this)
        }
        // Downloads are not fetched by the WebView; only the URL is handed to the download dialog.
        mSourceView.setDownloadListener { url, _, _, _, _ ->
            CaptureDialogs.showWebViewDownload(mActivity, url)
        }

        var pageInfo = ParameterSupport.getParcelable(arguments, "bridge_page_info") as BridgePageInfoBean?
        var shouldLoadUrl = mSourceView.copyBackForwardList().size <= 0
        if (mSourceView.copyBackForwardList().size > 0 && !TextUtils.isEmpty(pageInfo?.pageUrl)) {
            shouldLoadUrl = !TextUtils.equals(pageInfo?.pageUrl, mSourceView.copyBackForwardList().getItemAtIndex(0)?.originalUrl)
            if (shouldLoadUrl) {
                mClearHistoryOnce = true
                Logger2.debug("栈已存在数据: 页面变化重新加载, 后续需要清空历史")
            }
        }
        if (shouldLoadUrl) {
            // Without a parcelable page info, one is built from the plain open_url and page_title
            // arguments.
            if (pageInfo == null) {
                pageInfo = BridgePageInfoBean()
                ParameterSupport.getString(arguments, "open_url")?.let {
                    pageInfo.setPageUrl(it)
                }
                ParameterSupport.getString(arguments, "page_title")?.let {
                    pageInfo.setTitleText(it)
                }
            }
            mBinding.navigationBar.setVisibility(if (pageInfo.isNavBarHidden) View.GONE else View.VISIBLE)
            // An empty URL shows the error page with code -1 instead of loading anything.
            if (pageInfo.pageUrl.isNullOrEmpty()) {
                onPageError(-1, "页面不存在，请联系工作人员处理！", "")
            } else {
                val isIntercept = DGServiceManager.get(IDGConfigService::class.java)?.isInterceptUrl(pageInfo.pageUrl)
                if (isIntercept == true) {
                    onPageError(401, "", pageInfo.pageUrl)
                } else {
                    mBridgeWeb?.loadUrl(pageInfo.pageUrl)
                }
            }
            // The page info becomes the stack default and is applied to the navigation bar, even
            // when the error page was loaded instead.
            bridgePageModelProvider.setDefaultPageInfo(pageInfo)
            refresh(bridgePageModelProvider.currentPage)
        } else {
            Logger2.debug("不加载页面: 栈已存在数据")
        }
    }

    /**
     * Applies a page title to the current stack slot and the navigation bar. The error page is
     * recognised by its file name, taken after the last slash of its asset path. A title
     * containing that name is cleared rather than shown; any other title is passed through
     * PageRuleMatcher.filterTitle with the current URL.
     */
    private fun onTitleChange(view: WebView, title: String?) {
        bridgePageModelProvider.setCurrentIndex(getCurrentPageIndex())

        val errorPath = "file:///android_asset/bratetia/html/dg_yst_error.html".let {
            it.substring(it.lastIndexOf("/") + 1)
        }
        Logger2.info("bridgeWebView, onReceivedTitle: $title")
        if (title?.contains(errorPath) == true) {
            bridgePageModelProvider.currentPage.run {
                pageInfo.setTitleText(null)
            }
            mBinding.navigationBar.setTitleText(null)
        } else {
            val t = PageRuleMatcher.filterTitle(title, view.url ?: "")
            bridgePageModelProvider.currentPage.run {
                pageInfo.setTitleText(t)
            }
            mBinding.navigationBar.setTitleText(t)
        }
    }

    /**
     * Loads the error-page URL built by the stack from the message, code and failing URL, and from
     * whether the host is a BridgeHomePageActivity.
     */
    private fun onPageError(errCode: Int, errMsg: String?, url: String?) {
        mBridgeWeb?.urlLoader?.loadUrl(bridgePageModelProvider.buildErrorPageUrl(errMsg, errCode, url, mActivity is BridgeHomePageActivity))
    }

    /**
     * Back steps through history and closes the activity only when there is no step left; when
     * back is not allowed, the tap does nothing. Close always finishes the activity. Left and
     * right menu taps send the item tag to the page as events, and More asks the page to show its
     * toolbar menu with an empty JSON argument.
     */
    open fun initListener() {
        mBinding.navigationBar.setOnBackClickListener {
            if (isAllowBackPressed() && !goBack()) {
                close()
            }
        }.setOnCloseClickListener {
            close()
        }.setLeftMenuClickListener { _, item ->
            eventController().fireEvent(
                this, "onNavBarLeftItemClick",
                toEventDataJson(mapOf("tag" to item.tag))
            )
        }.setRightMenuClickListener { _, item ->
            eventController().fireEvent(
                this, "onNavBarRightItemClick",
                toEventDataJson(mapOf("tag" to item.tag))
            )
        }.setOnMoreClickListener {
            bridgeFunctionDisposer.jsFunctionInvoker?.run {
                invoke("showToolbarMenu", null, JsonObject2().toString())
            }
        }

        // The observer is tied to this fragment's lifecycle. A tab-switch message whose first
        // element equals this page's pageId stores its second element as mResumeParam.
        LiveEventBus.get<Pair<*, *>>("bridge_home_switch_tab").observe(this) {
            val tag = it.first as String?
            if (tag != null && TextUtils.equals(tag, pageConfig().pageInfo.pageId)) {
                mResumeParam = it.second
            }
        }
    }

    /**
     * Copies every navigation-bar field of the page info onto the bar; refresh calls it with the
     * current page's info.
     */
    private fun updateNavBarParams(info: BridgePageInfoBean) {
        Logger2.debug("----info:$info")
        mBinding.navigationBar.let {
            it.setVisibility(if (info.isNavBarHidden) View.GONE else View.VISIBLE)
            it.setBackCloseSpacing(info.closeItemSpacing)
            it.setCustomItemSpacing(info.customItemSpacing)
            it.setCustomItemTextSize(info.navBarBtnTextSize)
            it.setCustomItemTinkerColor(info.navBarTintColor)
            it.setTinkerColor(info.navBarTintColor)

            it.setBackText(info.backBtnTitle)
            it.setBackTextVisibility(!TextUtils.isEmpty(info.backBtnTitle))
            it.setBackTextSize(info.navBarBtnTextSize)
            it.setBackIconVisibility(info.isShowBack)
            // The close icon needs both the page's setting and a WebView that can go back.
            it.setCloseIconVisibility(info.isShowClose && mSourceView?.canGoBack() == true)

            it.setTitleText(info.titleText)
            it.setTitleTextSize(info.titleTextSize)
            it.setTitleTextColor(info.titleTextColor)

            it.setMoreIconVisibility(info.isShowMore)

            it.setBarBackgroundColor(info.navBarBgColor)
            it.setStatusBarColor(info.statusBarBgColor)
            // The bar draws its own status-bar area only when the page is both full screen and
            // showing the status bar.
            it.setShowStatusBar(info.isShowStatusBar and info.isFullScreen)
            it.setLeftControlVisibility(info.isShowLeftMenu)
            it.setRightControlVisibility(info.isShowRightMenu)
        }
    }

    /**
     * A long screenshot is delegated to WebViewUtils. Otherwise the visible width is used with the
     * height scaled by mNewScale: a 1080×1920 view at scale 1.5 gives a 1080×2880 RGB_565 bitmap,
     * which has no alpha.
     */
    override fun captureView(isLongScreenshot: Boolean): Bitmap {
        return if (isLongScreenshot) {
            WebViewUtils.captureLongWebView(mSourceView.context, mSourceView, mNewScale)
        } else {
            Bitmap.createBitmap(mSourceView.width, (mSourceView.height * mNewScale).toInt(), Bitmap.Config.RGB_565).also {
                mSourceView.draw(Canvas(it))
            }
        }
    }

    open fun windowPageConfigs(): SparseArray<BridgePageConfig> {
        return bridgePageModelProvider.pages
    }

    /**
     * Page parameters live in the stack, so they follow the page index and are dropped when goBack
     * removes that page.
     */
    override fun <T : Any?> getExtra(extraKey: String, clazz: Class<T>): T {
        return bridgePageModelProvider.getPageParamAs(extraKey, clazz)
    }

    open fun getExtra(extraKey: String): Any? {
        return bridgePageModelProvider.getPageParam(extraKey)
    }

    override fun getBridgeJSExecutor(): IBridgeJSExecutor {
        return bridgeJSExecutor
    }

    override fun getNavigationBar(): DGNavigationBar {
        return mBinding.navigationBar
    }

    override fun pageConfig(): BridgePageConfig {
        return bridgePageModelProvider.currentPage
    }

    override fun getUrlLoader(): UrlLoader? {
        return mBridgeWeb?.urlLoader
    }

    override fun pagePath(): String? {
        return mSourceView?.getUrl()
    }

    override fun putExtra(extraKey: String, value: Any?) {
        bridgePageModelProvider.putPageParam(extraKey, value)
    }

    /**
     * Throws if the fragment has not been attached yet.
     */
    override fun context(): Context {
        return mActivity!!
    }

    /**
     * Always stores the config as the current page. When hosted by BridgeHomePageActivity, it
     * applies the config to the UI only if this fragment is the activity's bridgeSource and both
     * carry the same pageId; otherwise it stops after storing. It also stops when the fragment is
     * not added.
     */
    override fun refresh(pageConfig: BridgePageConfig) {
        bridgePageModelProvider.setCurrentPage(pageConfig)
        val hostActivity = mActivity
        if (hostActivity is BridgeHomePageActivity){
            val source = hostActivity.bridgeSource
            if (source != this) {
                Logger2.debug("Fragment: 不同页面 page:${source?.hashCode()}, cur:${this@BridgeWebViewFragment.hashCode()}")
                return
            } else if (source is Fragment) {
                val id1 = ParameterSupport.getParcelable<Parcelable>(source.arguments, "bridge_page_info").let {
                    if (it is BridgePageInfoBean) {
                        it.pageId
                    } else {
                        null
                    }
                }
                val id2 = ParameterSupport.getParcelable<Parcelable>(arguments, "bridge_page_info").let {
                    if (it is BridgePageInfoBean) {
                        it.pageId
                    } else {
                        null
                    }
                }
                if( !TextUtils.equals(id1, id2)){
                    Logger2.debug("Fragment: 不同Id")
                    return
                }
            }
        }

        if (!isAdded) {
            return
        }

        mBinding.navigationBar
            ?.setLeftControl(pageConfig.leftMenuItems)
            ?.setLeftControlVisibility(pageConfig.leftMenuItems.isNullOrEmpty())
            ?.setRightControl(pageConfig.rightMenuItems)
            ?.setRightControlVisibility(pageConfig.rightMenuItems.isNullOrEmpty())
        // Status-bar visibility, style and colour follow the page info. The style is keyed on
        // whether statusBarTintColor differs from -1.
        pageConfig.pageInfo?.run {
            updateNavBarParams(this)
            if (isShowStatusBar) {
                // 状态栏显示
                DGPageUtils.showSystemStatusBar(activity)
                // 设置状态栏style
                DGPageUtils.setStatusBarStyle(activity, statusBarTintColor != -1, isFullScreen)
                DGPageUtils.setStatusBarColor(activity, statusBarBgColor)
            } else {
                // 状态栏隐藏
                DGPageUtils.hideSystemStatusBar(activity)
            }
            (mBinding.contentLayout.layoutParams as RelativeLayout.LayoutParams).let {
                if (isFullScreen) {
                    it.removeRule(RelativeLayout.BELOW)
                } else {
                    it.addRule(RelativeLayout.BELOW, mBinding.navigationBar.id)
                }
            }

            mSourceView?.isVerticalScrollBarEnabled = isScrollbarEnabled
        }
    }

    override fun reload(isClearCache: Boolean) {
        // The cache clear includes disk files because clearCache is passed true.
        if (isClearCache) {
            mSourceView?.clearCache(true)
        }
        mSourceView?.reload()
    }

    /**
     * When the base host is empty, the user agent string is used as the host and cached in
     * mSourceHost for later calls.
     */
    override fun sourceHost(): String {
        super.sourceHost()
        if (TextUtils.isEmpty(mSourceHost)) {
            mSourceHost = UserAgent.getUserAgent()
        }
        return mSourceHost!!
    }

    /**
     * Only open_url takes effect at once, and only when a WebView already exists; the other new
     * arguments are read on the next initWebView or refresh.
     */
    override fun updateArguments(args: Bundle?) {
        arguments = args
        args?.getString("open_url")?.let {
            mBridgeWeb?.urlLoader?.loadUrl(it)
        }
    }

    /**
     * The WebView cache is always cleared. With includeDiskFiles, the HTTP-auth and form databases
     * and all web storage are also cleared; without it, only this WebView's form data and history
     * are. Any exception is swallowed.
     */
    override fun clearCache(includeDiskFiles: Boolean) {
        try {
            mSourceView?.clearCache(true)
            if (includeDiskFiles) {
                WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword()
                WebViewDatabase.getInstance(context).clearFormData()

                WebStorage.getInstance().deleteAllData()
            } else {
                mSourceView?.clearFormData()
                mSourceView?.clearHistory()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Posted to the WebView's thread. Session cookies are removed, then all cookies, and the store
     * is flushed; the callbacks only log the results.
     */
    override fun clearCookie() {
        mSourceView.post {
            try {
                CookieManager.getInstance().removeSessionCookies {
                    Logger2.debug("clearCookie removeSessionCookies:$it")
                }

                CookieManager.getInstance().removeAllCookies {
                    Logger2.debug("clearCookie removeAllCookies:$it")
                }
                CookieManager.getInstance().flush()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * For each domain, the cookie header is split on ';', and each part containing '=' becomes an
     * HttpCookie for that domain. For example, "a=1; t=x=y" gives a=1 and t with value x=y, since
     * only the first '=' splits. Parts without '=' are dropped.
     */
    override fun syncCookieToNative(domainList: MutableList<String>) {
        // The page's cookies of each domain go into the cookie store that native requests send.
        domainList.forEach { domain ->
            CookieManager.getInstance().getCookie(domain)?.split(";")?.filter { it.contains("=") }?.forEach { pair ->
                DGOkHttpManager.javaNetCookieStore.add(null, HttpCookie(pair.substringBefore("=").trim(), pair.substringAfter("=").trim()).also { it.domain = domain })
            }
        }
    }

    /**
     * The cast throws when the host is not an AppCompatActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as AppCompatActivity
    }

    override  fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = NavBarBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * On recreation, the lazy flag is restored only when the fragment is not in lazy mode, and the
     * WebView is rebuilt if it was loaded before. Saved page configs then replace the stack's
     * pages.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.run {
            if (arguments?.getBoolean("bridge_page_lazy_load") != true
                && containsKey(KEY_PAGE_LAZY_LOADED)
            ) {
                mLazyLoaded = getBoolean(KEY_PAGE_LAZY_LOADED)
            }

            // The mSourceView check keeps the WebView from being built twice.
            if (mLazyLoaded && mSourceView == null) {
                initWebView()
                initListener()
            }

            if (containsKey(KEY_PAGE_CONFIG_ARRAY)
                && (null != getSparseParcelableArray<BridgePageConfig>(KEY_PAGE_CONFIG_ARRAY))
            ) {
                bridgePageModelProvider.pages = getSparseParcelableArray(KEY_PAGE_CONFIG_ARRAY)!!
            }
        }

        // Bundle.getBoolean yields false for a missing key, so any non-null arguments without a
        // true lazy flag load here; null arguments skip this branch.
        if (!mLazyLoaded && arguments?.getBoolean("bridge_page_lazy_load") == false) {
            initWebView()
            initListener()
            mLazyLoaded = true
        }
    }

    override fun isAllowBackPressed(): Boolean {
        return pageConfig().pageInfo.isAllowBackPressed
    }

    /**
     * An empty history reports -1, which is coerced to 0. A missing WebView also gives 0.
     */
    fun getCurrentPageIndex(): Int {
        return mSourceView?.copyBackForwardList()?.currentIndex?.coerceAtLeast(0) ?: 0
    }

    // 无法获取方向状态时返回 true
    override fun isScreenOrientationState(): Boolean {
        // When orientation state is available, the result is the inverse of isRotatable.
        return mBridgeWeb?.orientationState?.isRotatable()?.let { !it } ?: true
    }

    override fun onResume() {
        super.onResume()

        // Lazy fragments build the WebView on their first resume, and only once because of
        // mLazyLoaded.
        if (!mLazyLoaded && ParameterSupport.getBoolean(arguments, "bridge_page_lazy_load") == true) {
            initWebView()
            initListener()
            mLazyLoaded = true
        }

        mBridgeWeb?.webLifeCycle?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mBridgeWeb?.webLifeCycle?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBridgeWeb?.webLifeCycle?.onDestroy()
    }

    /**
     * The sender from super is cached on first call and reused afterwards.
     */
    override fun eventSender(): IBridgeSourceEventSender {
        return mBridgeSourceEventSender ?: super.eventSender().also {
            mBridgeSourceEventSender = it
        }
    }

    /**
     * Targets the cached page index, so events go to the page last finished or reached by goBack.
     */
    override fun eventController(): IBridgeSourceEventController {
        return eventController(mCurrentPageIndex)
    }

    /**
     * Saves the pages both on their own and inside the stack, together with the lazy flag and the
     * WebView state. A WebView state blob over MAX_STATE_LENGTH is removed from the bundle: a 600
     * KB blob is dropped and logged as "600kb is too long", so restoring then finds no WebView
     * history.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        bridgePageModelProvider.run {
            outState.putSparseParcelableArray(KEY_PAGE_CONFIG_ARRAY, pages)
            outState.putParcelable(KEY_PAGE_CONFIG_MODEL, this)
            outState.putBoolean(KEY_PAGE_LAZY_LOADED, mLazyLoaded)
        }


        mSourceView?.let {
            it.saveState(outState)
            // 限制状态字节数据不要超过512kb
            outState.getByteArray(SAVE_RESTORE_STATE_KEY)?.takeIf { it.size > MAX_STATE_LENGTH }?.run {
                outState.remove(SAVE_RESTORE_STATE_KEY)
                val errMsg = String.format(Locale.getDefault(), "Can't save state: %dkb is too long", size / 1024)
                Logger2.warn(errMsg)
            }
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * 上一页
     * @return  false: 没有上一页
     */
    override fun goBack(): Boolean {
        // The index is captured before going back. If back lands on a different index, the
        // departed page's config and parameters are removed and the stack moves to the new index,
        // so going from 3 to 2 drops slot 3. The result is true whenever back() succeeded, even if
        // the index did not change.
        val index = mCurrentPageIndex

        return if (mBridgeWeb?.back() == true) {
            getCurrentPageIndex().also {
                if (it != index) {
                    bridgePageModelProvider.run {
                        removePage(index)
                        removePageParams(index)
                        setCurrentIndex(it)
                    }
                }
            }
            true
        } else {
            false
        }
    }

    /**
     * Finishes the host activity unless it is already finishing; it does nothing when the fragment
     * is detached.
     */
    fun close() {
        activity?.run {
            if (!isFinishing) {
                finish()
            }
        }
    }

    companion object{
        private const val TAG = "bridgeWebView"

        /**
         * 序列化字节流的个数 长度
         */
        private const val MAX_STATE_LENGTH: Int = 512 * 1024

        /**
         * Instance-state keys shared by onSaveInstanceState, onViewCreated and
         * bridgePageModelProvider.
         */
        private const val KEY_PAGE_CONFIG_ARRAY: String = "key_page_config_array"
        private const val KEY_PAGE_CONFIG_MODEL: String = "key_page_config_model"
        private const val KEY_PAGE_LAZY_LOADED: String = "key_page_lazy_loaded"

        /**
         * Key read from the bundle after WebView.saveState to measure the saved state's size.
         */
        private const val SAVE_RESTORE_STATE_KEY: String = "WEBVIEW_CHROMIUM_STATE"

        /**
         * Route entry for this fragment's path: it opens BridgeContainerActivity with
         * target_fragment naming the same path.
         */
        @RouterAnno(path = "fragment_def_web_view")
        fun buildRouteIntent(request: RouterRequest): Intent {
            return Intent(request.rawContext, BridgeContainerActivity().javaClass).apply {
                putExtra("target_fragment", "fragment_def_web_view")
            }
        }
    }
}
