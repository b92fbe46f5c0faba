/*
 * Hosts a Tencent X5 WebView inside a fragment and connects the page's JavaScript bridge,
 * navigation bar, back stack and saved state to the native side. initWebView builds the BridgeWeb
 * from the settings, WebViewClient and WebChromeClient objects declared here, then loads the page
 * URL or restores the WebView's saved history. Each page in the WebView's back/forward list has an
 * entry in a BridgePageStack, keyed by history index. Page callbacks update that stack and redraw
 * the navigation bar through refresh; goBack removes the entries of pages left behind.
 * Initialization happens once, guarded by mLazyLoaded, either in onViewCreated or, in lazy mode,
 * in onResume.
 */
package com.bratetia.module.x5bridge.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.isVisible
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
import com.bratetia.module.bridge.view.BridgeContainerActivity
import com.bratetia.module.bridge.view.BridgeHomePageActivity
import com.bratetia.module.model.bridge.BridgePageInfoBean
import com.tencent.smtt.bridge.api.IBridgeSourceEventController
import com.tencent.smtt.bridge.api.IBridgeSourceEventSender
import com.tencent.smtt.bridge.core.Bridge
import com.tencent.smtt.bridge.core.BridgeSourceFragment
import com.tencent.smtt.bridge.core.interfaces.IBridgeFunctionDisposer
import com.tencent.smtt.bridge.core.interfaces.IBridgeJSExecutor
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.bratetia.module.network.DGOkHttpManager
import java.net.HttpCookie
import com.tencent.smtt.sdk.MimeTypeMap
import com.tencent.smtt.sdk.WebHistoryItem
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewDatabase
import androidx.appcompat.app.AppCompatActivity as d_2
import web.loader.UrlLoader
import app.common.Logger
import app.common.utils.AppInfo
import com.bratetia.library.common.utils.DensityUtils
import lib.base.bridge.page.R
import app.res.UserAgent
import app.res.WebViewHost
import app.res.WebViewUtils
import app.ui.binding.NavBarBinding
import app.bridge.toEventDataJson
import app.bridge.page.BridgePageConfig
import app.bridge.page.BridgePageStack
import app.bridge.page.PageHost
import app.media.capture.CaptureDialogs
import app.router.DeepLinkHandler
import lib.base.bridge.web.BridgeDefaultWebSettings
import lib.base.bridge.web.BridgeUtils
import lib.base.bridge.web.BridgeWeb
import lib.base.bridge.web.BridgeWebChromeClient
import lib.base.bridge.web.BridgeWebSettings
import lib.base.bridge.web.BridgeWebViewClient
import json.JsonObject2
import java.io.FileInputStream
import java.util.Locale

/**
 * 混合开发交给Fragment Host, 进行Webview
 */
@FragmentAnno("fragment_x5_web_view")
open class BridgeX5WebViewFragment : BridgeSourceFragment<WebView>(), PageHost, WebViewHost {
    /**
     * 宿主Activity
     */
    var mActivity: d_2? = null

    /**
     * 绑定视图
     */
    lateinit var mBinding: NavBarBinding

    /**
     * Created by the superclass on the first eventSender() call and reused after that.
     */
    private var mBridgeSourceEventSender: IBridgeSourceEventSender? = null

    /**
     * 页面配置
     */
    private var mPageConfigModel: BridgePageStack? = null

    /**
     * BridgeWeb
     */
    private var mBridgeWeb: BridgeWeb? = null

    /**
     * 当前页面索引
     */
    private var mCurrentPageIndex = 0

    /**
     * 清除历史标志
     */
    private var mClearHistoryOnce = false

    /**
     * 新的缩放比例
     */
    private var mNewScale = 1f

    /**
     * 是否懒加载
     */
    private var mLazyLoaded = false

    /**
     * Bridge方法注入
     */
    private val mBridgeFunctionDisposer: IBridgeFunctionDisposer by lazy {
        // The lazy delegate postpones creation until first use, which is after construction. That
        // matters because mBridgeJSExecutor is declared below and would still be unset if this ran
        // during field initialization.
        Bridge.createFunctionDisposer(
            this,
            mBridgeJSExecutor
        )
    }

    /**
     * Runs script text in the page through BridgeWeb's evaluator. Results go back through the
     * optional callback. The function disposer uses this executor to talk to the page.
     */
    private val mBridgeJSExecutor = object : IBridgeJSExecutor {

        // A null callback means the caller does not want the result, so the value is dropped.
        private fun invokeCallback(callback: IBridgeJSExecutor.ICallback?, value: String?) {
            callback?.onReceive(value)
        }

        override fun callJs(script: String?) {
            callJs(script, null)
        }

        // Every non-null script is logged except those starting with the bridge runtime prefix,
        // "function" or "! function()". Those are skipped in the log but still evaluated.
        override fun callJs(script: String?, callback: IBridgeJSExecutor.ICallback?) {
            if (script != null
                && !script.startsWith("window.dgRuntime")
                && !script.startsWith("function")
                && !script.startsWith("! function()")
            ) {
                Logger.debug("callJs :%s", script)
            }
            // If the BridgeWeb is not built yet, the script is not run and the callback never
            // fires.
            mBridgeWeb?.jsEvaluator?.evaluate(script) { value ->
                invokeCallback(callback, value)
            }
        }
    }

    /**
     * 获取WebResource
     */
    private fun getWebHistoryItem(position: Int): WebHistoryItem? {
        // Returns null for a negative position, an empty history or a position at or past the end.
        // Example: with 3 entries, position 3 gives null and position 2 gives the last item.
        return mSourceView?.copyBackForwardList()?.run {
            if (position >= 0 && size > 0 && size > position) getItemAtIndex(position) else null
        }
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        // Must run after onCreateView, since it attaches the WebView into mBinding.contentLayout.
        // It also needs mSavedInstanceState set for the restore path to work.
        val config = DGServiceManager.get(IDGConfigService::class.java)
        val progressColor = config?.getBridgeNavBarConfig()?.progressColor
        // A progress colour from the config service wins. Otherwise the theme's progressColor
        // attribute is used.
        val color = DGResource.getColor(progressColor, DGResource.getTypeValueColor(context, R.attr.progressColor))
        val layoutParams = mBinding.root.layoutParams ?: FrameLayout.LayoutParams(-1, -1)
        val build = BridgeWeb.create(this)
            .attach(mBinding.contentLayout, -1, layoutParams)
            .progressBar(color, DensityUtils.dp(2.5f))
            .settings(mBridgeWebSettings)
            .webViewClient(mWebViewClient)
            .webChromeClient(mWebChromeClient)
            .jsFunction(mBridgeFunctionDisposer.getName(), mBridgeFunctionDisposer)
            .prepare()
            .build()
        mBridgeWeb = build
        // mSourceView is the WebView inside the holder. Everything else in this fragment reads the
        // WebView through it.
        mSourceView = mBridgeWeb!!.webViewHolder.webView
        //恢复现场
        mSavedInstanceState?.let {
            // Restoring first refills the back/forward list, so the history count below can tell a
            // restored page from a fresh one.
            mSourceView.restoreState(it)
        }
        // 监听下载内容
        mSourceView.setDownloadListener { url, _, _, _, _ ->
            CaptureDialogs.showWebViewDownload(mActivity, url)
        }

        // htmlPageInfo参数处理
        var pageInfo: BridgePageInfoBean? = ParameterSupport.getParcelable(arguments, "bridge_page_info")
        // 是否重新加载
        var shouldLoadUrl = false
        // 历史信息
        val backForwardList = mSourceView.copyBackForwardList()
        // 历史记录数
        val count = backForwardList.size
        // There are three cases. An empty history loads the page. A restored history whose first
        // entry's original URL differs from the requested pageUrl loads the new page and marks the
        // history for one clear. Any other case keeps the restored pages without loading.
        when {
            count <= 0 -> shouldLoadUrl = true
            count > 0 && !TextUtils.isEmpty(pageInfo?.pageUrl) -> {
                val newUrl: String? = pageInfo?.pageUrl
                // Index 0 is the oldest entry, the page this fragment first opened.
                val sourceUrl = mSourceView.copyBackForwardList().getItemAtIndex(0)?.originalUrl
                // 页面参数不一致
                if (!TextUtils.equals(newUrl, sourceUrl)) {
                    shouldLoadUrl = true
                    mClearHistoryOnce = true
                    Logger.debug("栈已存在数据: 页面变化重新加载, 后续需要清空历史")
                }
            }
        }

        // Without a parcelled page info, one is built from the "open_url" and "page_title"
        // arguments, so a plain URL launch still has page info to show.
        if (shouldLoadUrl) {
            if (pageInfo == null) {
                var url = ParameterSupport.getString(arguments, "open_url")
                pageInfo = BridgePageInfoBean().apply {
                    if (url != null) pageUrl = url
                    ParameterSupport.getString(arguments, "page_title")?.let { titleText = it }
                }
            }

            // 设置TitleBarMode
            mBinding.navigationBar.isVisible = !pageInfo!!.isNavBarHidden

            // 页面默认参数
            if (pageInfo!!.pageUrl.isNullOrEmpty()) {
                // An empty URL shows the error page with code -1 instead of loading.
                onPageError(-1, "页面不存在，请联系工作人员处理！", "")
            } else {
                if (config?.isInterceptUrl(pageInfo!!.pageUrl) == true) {
                    // URLs the config service marks as intercepted show the error page with code
                    // 401, with the URL passed as the failing one.
                    onPageError(401, "", pageInfo!!.pageUrl)
                } else {
                    mBridgeWeb?.loadUrl(pageInfo!!.pageUrl)
                }
            }

            // 更新页面参数
            bridgePageModelProvider.defaultPageInfo = pageInfo!!
            // Storing the page info as the stack default and then refreshing applies the nav bar
            // settings before the first page finishes loading.
            refresh(bridgePageModelProvider.currentPage)
        // 由于页面已保存, 直接使用旧数据
        } else {
            Logger.debug("不加载页面: 栈已存在数据")
        }
    }

    /**
     * 发生错误
     */
    private fun onPageError(errorCode: Int, errorMsg: String?, failUrl: String?) {
        // The error screen is itself a URL built by the page stack. Its layout can differ when the
        // host is BridgeHomePageActivity.
        mBridgeWeb?.urlLoader
            ?.loadUrl(
                bridgePageModelProvider
                    .buildErrorPageUrl(
                        errorMsg,
                        errorCode,
                        failUrl,
                        mActivity is BridgeHomePageActivity
                    )
            )
    }

    /**
     * 页面标题发生变化
     */
    private fun onTitleChange(webView: WebView, title: String?) {
        // Title changes can arrive before onPageFinished, so the current index is synced first so
        // the title goes to the right page entry.
        bridgePageModelProvider.currentIndex = getCurrentPageIndex()
        // Takes the file name after the last slash, "dg_yst_error.html". A title containing it
        // means the built-in error page is showing.
        val errorUrl = "file:///android_asset/webapp/html/dg_yst_error.html".substringAfterLast("/")
        Logger.info("""BridgeX5WebView, onReceivedTitle: $title""")
        if (title != null && title.contains(errorUrl)) {
            // The error page's title is cleared, not shown, in both the stored page info and the
            // bar.
            bridgePageModelProvider.currentPage.pageInfo.titleText = null
            mBinding.navigationBar.setTitleText(null)
        } else {
            val url = webView.url
            // Other titles pass through WebViewUtils.filterTitle with the page URL, or an empty
            // string when the URL is null, before being stored and shown.
            val titleText = WebViewUtils.filterTitle(title, url ?: "")
            bridgePageModelProvider.currentPage.pageInfo.titleText = titleText
            mBinding.navigationBar.setTitleText(titleText)
        }
    }

    /**
     * 更新导航栏
     */
    private fun updateNavBarParams(info: BridgePageInfoBean) {
        // Copies every display field of the page info onto the navigation bar. refresh calls it
        // each time a page config becomes current.
        Logger.debug("----info:$info")
        mBinding.navigationBar.run {
            isVisible = !info.isNavBarHidden
            setBackCloseSpacing(info.closeItemSpacing)
            setCustomItemSpacing(info.customItemSpacing)
            setCustomItemTextSize(info.navBarBtnTextSize)
            setCustomItemTinkerColor(info.navBarTintColor)
            setTinkerColor(info.navBarTintColor)
            setBackText(info.backBtnTitle)
            setBackTextVisibility(!TextUtils.isEmpty(info.backBtnTitle))
            setBackTextSize(info.navBarBtnTextSize)
            setBackIconVisibility(info.isShowBack)
            // The close icon needs both the page flag and history to go back to. A missing WebView
            // counts as no history.
            setCloseIconVisibility(info.isShowClose && mSourceView?.canGoBack() ?: false)
            setTitleText(info.titleText)
            setTitleTextSize(info.titleTextSize)
            setTitleTextColor(info.titleTextColor)
            setMoreIconVisibility(info.isShowMore)
            setBarBackgroundColor(info.navBarBgColor)
            setStatusBarColor(info.statusBarBgColor)
            // The status bar inside the nav bar is shown only for full-screen pages that also ask
            // for a status bar.
            setShowStatusBar(info.isFullScreen && info.isShowStatusBar)
            setLeftControlVisibility(info.isShowLeftMenu)
            setRightControlVisibility(info.isShowRightMenu)
        }
    }

    private val bridgePageModelProvider: BridgePageStack
        get() {
            // Built once on first access, from the copy parcelled in onSaveInstanceState if
            // present, otherwise empty. Later reads return the same instance.
            if (mPageConfigModel == null) {
                val savedInstanceState = mSavedInstanceState
                val pageModel: BridgePageStack? = savedInstanceState?.getParcelable(KEY_PAGE_CONFIG_MODEL)
                val model = pageModel ?: BridgePageStack()
                mPageConfigModel = model
            }
            return mPageConfigModel!!
        }

    /**
     * WebView事件客户端
     */
    private val mWebViewClient = object : BridgeWebViewClient() {

        /**
         * 处理需要跳转的链接, 返回true表示已处理
         */
        fun shouldHandleUrl(url: String): Boolean {
            // Decides whether a navigation is taken over. A landing URL taken out of a non-native
            // link is loaded in place, or swapped for the 401 error page if intercepted. An
            // intercepted URL itself gets the 401 page. Anything the deep-link handler can turn
            // into a router request opens natively. Returning false lets the WebView load the URL
            // normally.
            val targetUrl = DeepLinkHandler.parseLandingUrl(url)
            val config = DGServiceManager.get(IDGConfigService::class.java)
            if (!TextUtils.isEmpty(targetUrl) && !DeepLinkHandler.isNativeLink(url)) {
                if (config?.isInterceptUrl(targetUrl) == true) {
                    this@BridgeX5WebViewFragment.onPageError(401, "", targetUrl)
                } else {
                    mBridgeWeb?.urlLoader?.loadUrl(targetUrl)
                }
                // Returning true stops the WebView's own navigation, because the target was
                // already loaded through the url loader.
                return true
            }
            if (config?.isInterceptUrl(url) == true) {
                this@BridgeX5WebViewFragment.onPageError(401, "", url)
                return true
            }
            // When no router request can be built, the method returns false and the WebView
            // continues with the original URL.
            val request = DeepLinkHandler.buildRequestFromString(url, null)?.build() ?: return false
            // context() requires mActivity, so routing only works while attached.
            DGRouter.with(this@BridgeX5WebViewFragment.context())
                .url(request.uri.toString())
                .putAll(request.bundle)
                .forward()
            return true
        }

        // After a new URL replaces a restored history, the first history update clears the old
        // entries. After that, back cannot return to the earlier pages. The flag is reset so later
        // updates keep their history.
        override fun doUpdateVisitedHistory(webView: WebView, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(webView, url, isReload)
            // 页面变化重新加载后清空一次历史
            if (mClearHistoryOnce) {
                webView.clearHistory()
                mClearHistoryOnce = false
            }
        }

        // Re-injects the bridge script and then syncs the page stack to the finished page. It
        // fills in URL, host, close and more-menu flags and refreshes the nav bar. Injection is
        // repeated on each finish because the page's JavaScript context is new after navigation.
        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)
            Logger.info("BridgeX5WebView, onPageFinished: $url")
            mBridgeFunctionDisposer.injectBridgeScript()
            mCurrentPageIndex = getCurrentPageIndex()
            bridgePageModelProvider.currentIndex = mCurrentPageIndex
            onTitleChange(webView, webView.title)
            val currentPage = bridgePageModelProvider.currentPage
            currentPage.pageInfo.apply {
                pageUrl = url
                pageHost = Uri.parse(url).host
                // The close flag survives only while there is history to go back to.
                isShowClose = webView.canGoBack() && isShowClose
                val config = DGServiceManager.get(IDGConfigService::class.java)
                // The more menu follows config per URL, and is hidden when the config service is
                // absent.
                isShowMore = config?.isShowMoreMenu(url) ?: false

            }
            refresh(currentPage)
            mActivity?.let {
                DGServiceManager.get(IDGFeedbackService::class.java)
                    ?.handleFeedbackFunction(it, url)
            }
        }

        override fun shouldOverrideUrlLoading(webView: WebView, r: WebResourceRequest): Boolean {
            Logger.info("BridgeX5WebView shouldOverrideUrlLoading r = ${r.url}")
            if (shouldHandleUrl(r.url.toString())) return true
            Logger.info("BridgeX5WebView shouldOverrideUrlLoading default r = ${r.url}")
            return super.shouldOverrideUrlLoading(webView, r)
        }

        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            Logger.info("BridgeX5WebView shouldOverrideUrlLoading url = $url")
            if (shouldHandleUrl(url)) return true
            Logger.info("BridgeX5WebView shouldOverrideUrlLoading default url = $url")
            return super.shouldOverrideUrlLoading(webView, url)
        }

        // The close icon is only turned on here, never off. It is turned on when this is not the
        // first page or history allows going back.
        override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(webView, url, favicon)
            Logger.info("BridgeX5WebView, onPageStarted: $url")
            // 显示关闭按钮
            if (getCurrentPageIndex() > 0 || webView.canGoBack()) {
                mBinding.navigationBar.setCloseIconVisibility(true)
            }
            // The script is injected both at start and at finish, so the bridge object is there
            // however early the page calls it.
            mBridgeFunctionDisposer.injectBridgeScript()
            mActivity?.let {
                DGServiceManager.get(IDGFeedbackService::class.java)?.handleFeedbackFunction(
                    it,
                    url
                )
            }
        }

        override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
            Logger.info("BridgeX5WebView onScaleChanged, oldScale = $oldScale, newScale= $newScale")
            super.onScaleChanged(view, oldScale, newScale)
            mNewScale = newScale
        }

        override fun onReceivedError(webView: WebView, errorCode: Int, description: String?, failUrl: String?) {
            // Only DNS lookup failures for the page's own current or original URL show the error
            // page. Other legacy errors go to the default handling.
            if (errorCode == ERROR_HOST_LOOKUP) {
                if (failUrl == webView.url || failUrl == webView.originalUrl) {
                    this@BridgeX5WebViewFragment.onPageError(errorCode, description, failUrl)
                    return
                }
            }
            super.onReceivedError(webView, errorCode, description, failUrl)
        }

        /**
         * 对于资源拦截功能
         */
        override fun shouldInterceptRequest(webView: WebView, url: String?): WebResourceResponse? {
            // media service.
            val mediaService = DGServiceManager.get(IDGMediaService::class.java)
            if (mediaService?.isCustomScheme(url) == true) {
                Logger.info("BridgeX5WebView shouldInterceptRequest url = $url")
                try {
                    val webSource = mediaService.toFilePath(url)
                    return WebResourceResponse(
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(webSource)),
                        "UTF-8",
                        FileInputStream(webSource)
                    )
                } catch (e: java.lang.Exception) {
                    Logger.error(e, "BridgeX5WebView url convert to webSource fail, " + e.message)
                }
            }
            return super.shouldInterceptRequest(webView, url)
        }

        // Same custom-scheme handling as the string overload, for the request-object callback.
        override fun shouldInterceptRequest(
            view: WebView,
            r: WebResourceRequest
        ): WebResourceResponse? {
            // media service.
            Logger.info("BridgeX5WebView shouldInterceptRequest r = ${r.url}")
            val mediaService = DGServiceManager.get(IDGMediaService::class.java)
            val url = r.url.toString()
            if (mediaService?.isCustomScheme(url) == true) {
                Logger.info("BridgeX5WebView shouldInterceptRequest url = $url")
                try {
                    val webSource = mediaService.toFilePath(url)
                    return WebResourceResponse(
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(webSource)),
                        "UTF-8",
                        FileInputStream(webSource)
                    )
                } catch (e: java.lang.Exception) {
                    Logger.error(e, "BridgeX5WebView url convert to webSource fail, " + e.message)
                }
            }
            return super.shouldInterceptRequest(view, r)
        }

        // 只处理主页面的错误,其他都不处理
        override fun onReceivedError(
            view: WebView,
            r: WebResourceRequest,
            error: WebResourceError?
        ) {
            Logger.warn("BridgeX5WebView onReceivedError, error = ${error?.errorCode}, ${error?.description}, r = ${r.url}, isForMainFrame = ${r.isForMainFrame}")
            // Only main-frame failures with a URL replace the page with the error screen. A null
            // error object gives ERROR_UNKNOWN as the code.
            if (r.isForMainFrame && r.url != null) {
                var description = error?.description?.toString()
                onPageError(error?.errorCode ?: ERROR_UNKNOWN, description, r.url.toString())
            } else {
                super.onReceivedError(view, r, error)
            }
        }

        /**
         * WebViewClient获取的是所有请求(CSS, JS, IMAGES, URLS)的响应状态码, 这里只处理主页面
         */
        override fun onReceivedHttpError(
            view: WebView,
            r: WebResourceRequest?,
            e: WebResourceResponse?
        ) {
            Logger.info("BridgeX5WebView onReceivedHttpError r = ${r?.url}" + ", e = ${e?.statusCode}")
            // A missing response gives status 0, which is outside 400..599 and so goes to the
            // default handler. Example: 404 on the main frame shows the first message with "(404)"
            // and code -1. 503 shows the second message with "(503)".
            val statusCode = e?.statusCode ?: 0
            if (statusCode !in 400..599 || r == null || !r.isForMainFrame) {
                super.onReceivedHttpError(view, r, e)
            } else {
                val errorMessage =
                    if (statusCode <= 499) "抱歉，您要找的页面不见了 " else "服务器出现异常"
                val errorMsg = "$errorMessage($statusCode)"
                this@BridgeX5WebViewFragment.onPageError(-1, errorMsg, r.url.toString())
            }
        }

        /**
         * Parameters: view
         * The WebView that is initiating the callback.
         * handler
         * An SslErrorHandler object that will handle the user's response.
         * error
         * The SSL error object.
         */
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            Logger.warn("BridgeX5WebView onReceivedSslError, error = ${error?.url}, ${error?.toString()}")
            // Cancelling the handler aborts loading the resource that had the certificate error.
            handler?.cancel()

        }
    }

    /**
     * WebChromeClient
     */
    private val mWebChromeClient = object : BridgeWebChromeClient() {
        // Synchronous bridge calls come in through prompt(). The message is handed to the function
        // invoker with the default value. A non-null reply confirms the prompt with it, so the
        // page's prompt() call returns that value. A null reply, or a null message, gets the
        // default chrome handling.
        override fun onJsPrompt(
            view: WebView,
            url: String,
            message: String?,
            defaultValue: String,
            result: JsPromptResult
        ): Boolean {
            var returnValue: String? = null
            if (message != null) {
                returnValue = mBridgeFunctionDisposer.jsFunctionInvoker?.invokeSync(message, defaultValue)
            }
            return if (returnValue != null) {
                result.confirm(returnValue)
                true
            } else {
                super.onJsPrompt(view, url, message, defaultValue, result)
            }
        }

        /**
         * 接收标题
         */
        override fun onReceivedTitle(webView: WebView, title: String?) {
            // Titles are routed to onTitleChange, which filters them and stores them on the
            // current page entry.
            super.onReceivedTitle(webView, title)
            onTitleChange(webView, title)
        }
    }

    /**
     * webView设置
     */
    private val mBridgeWebSettings: BridgeWebSettings = object : BridgeDefaultWebSettings() {
        // A full user agent from the bridge config replaces the default one as is. Otherwise a tag
        // of suffix/versionName(versionCode) Language/lang is appended to the system default. The
        // suffix falls back to the package name when empty. Example: suffix "pkg", version 1.2.0,
        // code 120 and language zh give "default-UA pkg/1.2.0(120) Language/zh".
        override fun configure(webView: WebView): BridgeWebSettings {
            val settings = super.configure(webView)
            // 开启调试模式
            WebView.setWebContentsDebuggingEnabled(Bridge.isDebugMode())
            val config = Bridge.getBridgeConfig(sourceHost())
            val userAgentString = config.bridgeUserAgent
            if (!TextUtils.isEmpty(userAgentString)) {
                webSettings.userAgentString = userAgentString
                return settings
            }
            var suffix = config.bridgeUserAgentSuffix
            if (TextUtils.isEmpty(suffix)) {
                suffix = webView.context.packageName
            }
            val tag = String.format(
                suffix + "/%s(%s) Language/%s",
                AppInfo.versionName(),
                AppInfo.versionCode(),
                BridgeUtils.getLanguage()
            )
            suffix = WebSettings.getDefaultUserAgent(context) + " $tag"
            webSettings.userAgentString = suffix
            return settings
        }
    }

    /**
     * 获取所有
     */
    open fun windowPageConfigs(): SparseArray<BridgePageConfig> {
        // Returns the stack's page configs keyed by history index.
        return bridgePageModelProvider.pages
    }

    /**
     * 捕获View
     * @param fullContent 是否需要获取长图
     */
    override fun captureView(fullContent: Boolean): Bitmap? {
        // For a full capture without the X5 extension, BridgeUtils scales the view by mNewScale.
        // With the extension, the whole page is drawn on a bitmap sized to the scroll range. The
        // canvas is scaled from content size to scroll range. Example: range 1080x5000 over
        // content 360x1667 gives scales of 3 and about 3. Without fullContent, only the visible
        // height times mNewScale is drawn.
        return if (fullContent) {
            if (mSourceView.x5WebViewExtension == null) {
                BridgeUtils.captureScaled(mSourceView.context, mSourceView, mNewScale)
            } else {
                val fullWidth = mSourceView.computeHorizontalScrollRange()
                val fullHeight = mSourceView.computeVerticalScrollRange()
                val bitmap = Bitmap.createBitmap(fullWidth, fullHeight, Bitmap.Config.RGB_565)
                val canvas = Canvas(bitmap)
                val widthScale = fullWidth.toFloat() / mSourceView.contentWidth
                val heightScale = fullHeight.toFloat() / mSourceView.contentHeight
                canvas.scale(widthScale, heightScale)
                mSourceView.x5WebViewExtension?.snapshotWholePage(canvas, false, false)
                bitmap
            }
        } else {
            val bitmap = Bitmap.createBitmap(mSourceView.width, (mSourceView.height * mNewScale).toInt(), Bitmap.Config.RGB_565)
            mSourceView.draw(Canvas(bitmap))
            bitmap
        }
    }

    /**
     * 清除缓存
     */
    override fun clearCache(includeDiskFiles: Boolean) {
        // The view's cache and disk cache are cleared in every case. The flag chooses between
        // wiping the stored HTTP auth, form data and all web storage, or only this view's form
        // data and history. Exceptions are swallowed.
        try {
            mSourceView?.run {
                clearCache(true)
            }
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
     * 清除Cookie
     */
    override fun clearCookie() {
        // Posting runs the removal on the view's thread. Session cookies are removed first and
        // then all cookies, and flush writes the result to storage.
        mSourceView.post {
            try {
                CookieManager.getInstance().removeSessionCookies { value ->
                    Logger.debug("clearCookie removeSessionCookies:$value")
                }
                CookieManager.getInstance().removeAllCookies { value ->
                    Logger.debug("clearCookie removeAllCookies:$value")
                }
                CookieManager.getInstance().flush()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 关闭
     */
    fun close() {
        // Finishes the host activity unless it is already finishing.
        activity?.run {
            if (!isFinishing) {
                finish()
            }
        }
    }

    override fun context(): Context {
        // Valid only between onAttach and detach, since mActivity is set in onAttach.
        return mActivity!!
    }

    override fun eventController(): IBridgeSourceEventController {
        // The bridge event controller is per page, indexed by the last finished page's history
        // index.
        return eventController(mCurrentPageIndex)
    }

    override fun eventSender(): IBridgeSourceEventSender {
        if (mBridgeSourceEventSender == null) {
            mBridgeSourceEventSender = super.eventSender()
        }
        return mBridgeSourceEventSender!!
    }

    override fun getBridgeJSExecutor(): IBridgeJSExecutor {
        return mBridgeJSExecutor
    }

    /**
     * 获取当前索引
     */
    fun getCurrentPageIndex(): Int {
        // Reads the live back/forward list. A missing WebView or a negative index gives 0.
        val currentIndex = mSourceView?.copyBackForwardList()?.currentIndex ?: 0
        return currentIndex.coerceAtLeast(0)
    }


    override fun <T> getExtra(extraKey: String, valueType: Class<T>): T? {
        // Page params are kept in the page stack, so they are saved and restored with it.
        return bridgePageModelProvider.getPageParamAs(extraKey, valueType)
    }

    override fun getNavigationBar(): DGNavigationBar {
        return mBinding.navigationBar
    }

    override fun getUrlLoader(): UrlLoader? {
        return mBridgeWeb?.urlLoader
    }

    /**
     * 回退操作
     * @return 是否已经进行网页完成回退, 无剩余网页则由上层接管
     */
    override fun goBack(): Boolean {
        // The page stack is only changed when the WebView really went back and the history index
        // changed. The config, params and event controller of the page left behind are dropped,
        // and the stack's current index moves to the new page. False means no web history is left,
        // and the caller handles the back press.
        if (mBridgeWeb?.goBack() == true) {
            val index = getCurrentPageIndex()
            if (index != mCurrentPageIndex) {
                // 移除对应索引页面
                bridgePageModelProvider.removePage(mCurrentPageIndex)
                bridgePageModelProvider.removePageParams(mCurrentPageIndex)
                bridgePageModelProvider.currentIndex = index
                mEventController.remove(mCurrentPageIndex)
            }
            return true
        }
        return false
    }

    /**
     * 初始化事件
     */
    open fun initListener() {
        // Back runs goBack only when the current page allows it, and closes the activity once no
        // web history is left. Menu item clicks are sent to the page as events carrying the item's
        // tag.
        mBinding.navigationBar.apply {
            setOnBackClickListener {
                if (isAllowBackPressed()) {
                    if (!goBack()) close()
                }
            }.setOnCloseClickListener {
                close()
            }

            .setLeftMenuClickListener { _, item ->
                eventController().fireEvent(
                    this@BridgeX5WebViewFragment,
                    "onNavBarLeftItemClick",
                    mapOf("tag" to item.tag).toEventDataJson()
                )
            }
            .setRightMenuClickListener { _, item ->
                eventController().fireEvent(
                    this@BridgeX5WebViewFragment,
                    "onNavBarRightItemClick",
                    mapOf("tag" to item.tag).toEventDataJson()
                )
            }
            .setOnMoreClickListener {

                // The more button asks the page to show its toolbar menu through the JS function
                // invoker, with an empty JSON object as argument.
                mBridgeFunctionDisposer.jsFunctionInvoker
                    ?.invoke("showToolbarMenu", null, JsonObject2().toString())
            }
        }

        // 监听切换事件
        LiveEventBus.get<Pair<*, *>>("bridge_home_switch_tab").observe(this) {
            // id不匹配不处理
            val first = it.first as String?
            if (first == null || !TextUtils.equals(first, pageConfig().pageInfo.pageId))
                // The bus event's first value is a page id. Only events matching this fragment's
                // current page id are handled, and the second value is stored as the resume
                // parameter.
                return@observe
            mResumeParam = it.second
        }
    }

    /**
     * 是否允许页面返回
     */
    override fun isAllowBackPressed(): Boolean {
        // Read from the current page's info, so pages can turn back off.
        return pageConfig().pageInfo.isAllowBackPressed
    }

    /**
     * 是否支持横竖屏
     */
    override fun isScreenOrientationState(): Boolean {
        // Orientation changes are allowed unless the web settings are locked. No BridgeWeb counts
        // as unlocked.
        return !(mBridgeWeb?.webSettings?.isLocked ?: false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a d_2. Any other context type throws ClassCastException here.
        mActivity = context as d_2
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = NavBarBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        mBridgeWeb?.run {
            // Lifecycle events are forwarded only once the BridgeWeb exists. In lazy mode that is
            // after the first onResume.
            lifecycleListener?.onDestroy()
        }
    }

    override fun onPause() {
        super.onPause()
        // 生命周期执行
        mBridgeWeb?.run {
            lifecycleListener?.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        // 懒加载模式
        if (!mLazyLoaded && ParameterSupport.getBoolean(arguments, "bridge_page_lazy_load") == true) {
            initWebView()
            initListener()
            mLazyLoaded = true
        }
        mBridgeWeb?.run {
            lifecycleListener?.onResume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val data = bridgePageModelProvider
        // Pages are saved both inside the stack parcel and as a separate sparse array.
        // onViewCreated puts the array back onto the stack.
        outState.putSparseParcelableArray(KEY_PAGE_CONFIG_ARRAY, data.pages)
        outState.putParcelable(KEY_PAGE_CONFIG_MODEL, data)
        outState.putBoolean(KEY_PAGE_LAZY_LOADED, mLazyLoaded)
        mSourceView?.run {
            saveState(outState)
            val bytes = outState.getByteArray(SAVE_RESTORE_STATE_KEY)
            // WebView state over 512 KB is dropped, so the bundle does not get too large. Example:
            // 600000 bytes is logged as 585kb and the page loads fresh on restore.
            if (bytes != null && bytes.size > MAX_STATE_LENGTH) {
                //清除恢复状态
                outState.remove(SAVE_RESTORE_STATE_KEY)
                Logger.warn(String.format(Locale.getDefault(), "Can't save state: %dkb is too long", bytes.size / 1024))
            }
        }
        // The superclass is called last, after the WebView state has been added to or removed from
        // outState.
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The saved lazy-load flag is only used when the arguments do not ask for lazy loading. If
        // the saved flag shows the WebView had been built and none exists now, it is rebuilt here.
        savedInstanceState?.run {
            // 获取懒加载参数
            if (arguments?.getBoolean("bridge_page_lazy_load") != true
                && containsKey(KEY_PAGE_LAZY_LOADED)
            ) {
                mLazyLoaded = getBoolean(KEY_PAGE_LAZY_LOADED)
            }
            // 获取重新激活的情况下获取参数再加载
            if (mLazyLoaded && mSourceView == null) {
                initWebView()
                initListener()
            }
            getSparseParcelableArray<BridgePageConfig>(KEY_PAGE_CONFIG_ARRAY)?.run {
                bridgePageModelProvider.pages = this
            }
        }
        // A missing "bridge_page_lazy_load" argument reads as false from Bundle.getBoolean, so the
        // default is to build right away.
        if (!mLazyLoaded && arguments?.getBoolean("bridge_page_lazy_load") == false) {
            initWebView()
            initListener()
            mLazyLoaded = true
        }
    }

    override fun pageConfig(): BridgePageConfig {
        // Current page config of the stack. The nav bar and event code read page flags from it.
        return bridgePageModelProvider.currentPage
    }

    override fun pagePath(): String? {
        return mSourceView?.url ?: null
    }

    override fun putExtra(extraKey: String, data: Any?) {
        bridgePageModelProvider.putPageParam(extraKey, data)
    }

    override fun refresh(data: BridgePageConfig) {
        // The page is stored as current before the host checks. A fragment that is not the active
        // one in BridgeHomePageActivity still keeps its data, but its nav bar and status bar are
        // left alone.
        bridgePageModelProvider.currentPage = data
        // 如果是Bridge Host模式, 进行页面校验
        (mActivity as? BridgeHomePageActivity?)?.run {
            val currentSource = bridgeSource
            if (currentSource != this@BridgeX5WebViewFragment) {
                Logger.debug("Fragment: 不同页面 page:${currentSource?.hashCode()}, cur:${this@BridgeX5WebViewFragment.hashCode()}")
                return
            }
            // Two fragments can both be the source when their arguments' page ids differ. Only a
            // matching id goes on to update the bar.
            if (currentSource is Fragment) {
                val pageInfo: BridgePageInfoBean? = ParameterSupport.getParcelable((currentSource as Fragment).arguments, "bridge_page_info")
                val argument: BridgePageInfoBean? = ParameterSupport.getParcelable(arguments, "bridge_page_info")
                val currentId = pageInfo?.pageId
                val pageId = argument?.pageId
                if (!TextUtils.equals(currentId, pageId)) {
                    Logger.debug("Fragment: 不同Id")
                    return
                }
            }
        }
        // Below this the code touches the binding and the activity, which need the fragment to be
        // attached.
        if (!isAdded) return
        // 设置导航栏
        mBinding.navigationBar.run {
            setLeftControl(data.leftMenuItems)
                .setLeftControlVisibility(data.leftMenuItems.isNullOrEmpty())
                .setRightControl(data.rightMenuItems)
                .setRightControlVisibility(data.rightMenuItems.isNullOrEmpty())
        }
        // 更新
        data.pageInfo?.let {
            updateNavBarParams(it)
            // 系统状态栏
            if (it.isShowStatusBar) {
                DGPageUtils.showSystemStatusBar(activity)
                // A dark status bar style is requested whenever the tint colour is not white.
                DGPageUtils.setStatusBarStyle(
                    activity,
                    it.statusBarTintColor != Color.WHITE,
                    it.isFullScreen
                )
                DGPageUtils.setStatusBarColor(activity, it.statusBarBgColor)
            } else {
                DGPageUtils.hideSystemStatusBar(activity)
            }
            // 布局修改
            (mBinding.contentLayout.layoutParams as RelativeLayout.LayoutParams).run {
                // Full-screen pages lose the BELOW rule, so the web content is drawn under the
                // navigation bar. Other pages are laid out below it.
                if (it.isFullScreen) {
                    removeRule(RelativeLayout.BELOW)
                } else {
                    addRule(RelativeLayout.BELOW, (mBinding.navigationBar.id))
                }
            }
            mSourceView?.setVerticalScrollBarEnabled(it.isScrollbarEnabled)
        }
    }

    /**
     * 重载
     */
    override fun reload(flushCache: Boolean) {
        // With flushCache the cache, disk files included, is cleared before the reload, so
        // resources are fetched again.
        if (flushCache) {
            mSourceView?.run {
                clearCache(true)
            }
        }
        mSourceView?.reload()
    }

    override fun sourceHost(): String {
        super.sourceHost()
        // Falls back to the UserAgent value when the superclass left the host empty. The bridge
        // config lookup in mBridgeWebSettings is keyed by this value.
        if (TextUtils.isEmpty(mSourceHost)) mSourceHost = UserAgent.getUserAgent()
        return mSourceHost
    }

    /**
     * Example: "a=1; b=x=y" for a domain becomes cookies a=1 and b=x=y, both tagged with that
     * domain. Splitting happens at the first "=", and pieces without "=" are skipped.
     */
    override fun syncCookieToNative(domainList: MutableList<String>) {
        // The page's cookies of each domain go into the cookie store that native requests send.
        domainList.forEach { domain ->
            CookieManager.getInstance().getCookie(domain)?.split(";")?.filter { it.contains("=") }?.forEach { pair ->
                DGOkHttpManager.javaNetCookieStore.add(null, HttpCookie(pair.substringBefore("=").trim(), pair.substringAfter("=").trim()).also { it.domain = domain })
            }
        }
    }

    override fun updateArguments(arguments: Bundle?) {
        // The new arguments replace the old ones. A URL in "open_url" is loaded only if the
        // BridgeWeb has already been built.
        this.arguments = arguments
        arguments?.run {
            getString("open_url")?.let {
                mBridgeWeb?.loadUrl(it)
            }
        }
    }

    open fun getExtra(extraKey: String): Any? {
        // Untyped version of getExtra, read from the same page stack.
        return bridgePageModelProvider.getPageParam(extraKey)
    }

    companion object {
        private const val TAG = "BridgeX5WebView"

        /**
         * 页面数据
         */
        private const val KEY_PAGE_CONFIG_MODEL = "key_page_config_model"

        /**
         * List<Page>数据
         */
        private const val KEY_PAGE_CONFIG_ARRAY = "key_page_config_array"
        /**
         * Records whether the WebView had been built, so a recreated fragment can rebuild it in
         * onViewCreated.
         */
        private const val KEY_PAGE_LAZY_LOADED = "key_page_lazy_loaded"

        /**
         * saveState,restoreState使用的Bundle key
         */
        private const val SAVE_RESTORE_STATE_KEY = "WEBVIEW_CHROMIUM_STATE"

        /**
         * saveState,restoreState使用的Bundle key 最大存储长度
         */
        private const val MAX_STATE_LENGTH = 512 * 1024

        /**
         * The route for this fragment opens BridgeContainerActivity, and the container is told
         * which fragment to host through the "target_fragment" extra.
         */
        @RouterAnno(path = "fragment_x5_web_view")
        fun createRouteIntent(request: RouterRequest): Intent {
            val intent = Intent(request.rawContext, BridgeContainerActivity::class.java)
            intent.putExtra("target_fragment", "fragment_x5_web_view")
            return intent
        }
    }

}
