/*
 * An X5 WebView that runs JavaScript from any thread, injects bridge scripts after each page load,
 * and serves local copies of interceptable resources. Every constructor calls init, which applies
 * settings, hides scroll bars, installs clients, enables third-party cookies and sets the static
 * ready flag. Any client set on it is wrapped in a proxy kept in a field. On page finish, asset
 * and URL-matched config scripts are injected first, then dgBridge.init is called. All script
 * execution goes through executeJs, which moves to the main thread before calling
 * evaluateJavascript.
 */
package com.bratetia.yst.webcontainer.ui.webview;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bratetia.module.model.config.BridgeInjectConfigBean;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.MimeTypeMap;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import lib.core.app.common.offline.OfflineResources;
import lib.core.app.web.BridgeFunctions;
import lib.core.app.web.InjectConfigManager;
import lib.core.app.web.config.BridgeScripts;
import lib.core.app.web.ui.client.WebSettingsHelper;
import lib.core.app.web.ui.client.X5WebChromeClientProxy;
import lib.core.app.web.ui.client.X5WebViewClientProxy;
import lib.core.app.web.util.ScriptUtils;
import lib.core.app.web.util.WebLog;
import lib.core.base.codec.EncodeUtils;
import platform.core.base.thread.ThreadUtils;
import app.core.lib.util.tools.FileUtils;
import com.bratetia.base.util.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Set;

/**
 * X5 内核WebView ，支持JS交互调用
 */
public class X5BridgeWebView extends BaseWebView {
    /**
     * Static, so it is shared by all instances: the first init of any instance sets it true, and
     * this class never sets it back to false.
     */
    public static boolean ready;

    /**
     * Assigned by setWebViewClient, which init reaches through setupWebClients, and replaced each
     * time a client is set.
     */
    public X5WebViewClientProxy webViewClientProxy;

    public X5WebChromeClientProxy webChromeClientProxy;

    public X5BridgeWebView(Context context) {
        super(context);
        init();
    }


    @Override
    public void destroy() {
        // The view is detached from its parent and emptied before super.destroy. Any failure is
        // only printed, and the finally block makes sure super.destroy still runs.
        try {
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this);
            }
            removeAllViews();
            destroyDrawingCache();
            clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.destroy();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @NonNull
    public X5WebChromeClientProxy getX5WebChromeClientProxy() {
        return webChromeClientProxy;
    }

    @NonNull
    public X5WebViewClientProxy getX5WebViewClientProxy() {
        return webViewClientProxy;
    }

    /**
     * Failures are swallowed, so this view keeps the cookie manager's existing third-party
     * setting.
     */
    public final void enableThirdPartyCookies() {
        try {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * <p>
     * Bridge.JS 框架注入
     */
    public final void initBridgeScript() {
        // The supported function names are serialized with JsonUtils.toJson and assigned before
        // init, so the bridge sees them when it starts. The assignment is skipped for an empty
        // set. Both scripts check window.dgBridge first, so pages without the bridge are left
        // alone.
        Set<String> dgBridgeFunc = BridgeFunctions.getSupportedFunctions();
        if (dgBridgeFunc.size() != 0) {
            executeJs(String.format("if(window.dgBridge) {window.dgBridge.info.supportFunctions = %s;}", JsonUtils.toJson(dgBridgeFunc)), false);
        }
        executeJs("if(window.dgBridge) {window.dgBridge.init();}", false);
    }


    public X5BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public X5BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 执行Js脚本
     *
     * @param url Js脚本
     */
    public void callJs(final String url) {
        // Same as executeJs but with logging on.
        executeJs(url, true);
    }

    public void executeJs(final String js, final boolean log) {
        if (TextUtils.isEmpty(js)) {
            WebLog.d("----->JS 为空");
        } else {
            // On the main thread the script runs at once. From any other thread it is posted and
            // runs later, so the caller does not wait for it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runJavascript(js, log);
            } else {
                ThreadUtils.runOnUiThread(() -> runJsOnMainThread(js, log));
            }
        }
    }

    /**
     * WebView 配置
     */
    public final void setupWebClients() {

        // 设置默认 WebChromeClient，由代理包装
        this.setWebChromeClient(new WebChromeClient());

        // This anonymous client is itself wrapped into an X5WebViewClientProxy by the overridden
        // setWebViewClient.
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Config scripts are injected before dgBridge.init is called, so both run on every
                // finished page load.
                super.onPageFinished(view, url);
                // 注入JS配置脚本
                handlePageFinished(X5BridgeWebView.this, url);
                // 初始化Js 框架
                initBridgeOnPage(X5BridgeWebView.this);
            }

            // ======================================================
            // 加载拦截JS
            // ======================================================

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest req, Bundle extraData) {
                // h5 所有资源加载时都会调到这里,拦截js资源时,通过查询配置表看是否是需要加载本地js资源,
                // true:加载本地 js, false:调用原方法加载服务端资源
                String url = req.getUrl().toString();
                // A URL is served locally only if OfflineResources marks it interceptable and its
                // local file exists. The MIME type comes from the URL extension, so a URL ending
                // in .js looks up "js", and the charset is always UTF-8. Any exception falls back
                // to the default loader.
                try {
                    if (OfflineResources.isInterceptable(url)) {
                        WebLog.d("----->shouldInterceptRequest :%s", url);
                        String localJsPath = OfflineResources.getLocalPath(url);
                        if (FileUtils.isFileExists(localJsPath)) {
                            // 加载本地资源
                            FileInputStream fileInputStream = new FileInputStream(new File(localJsPath));
                            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            return new WebResourceResponse(mimeType, "UTF-8", fileInputStream);
                        } else {
                            return super.shouldInterceptRequest(view, req);
                        }
                    }
                } catch (Exception e) {
                    return super.shouldInterceptRequest(view, req, extraData);
                }
                return super.shouldInterceptRequest(view, req, extraData);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false always lets the web view load the URL itself.
                super.shouldOverrideUrlLoading(webView, url);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Returning false always lets the web view load the URL itself.
                super.shouldOverrideUrlLoading(webView, webResourceRequest);
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest req) {
                // h5 所有资源加载时都会调到这里,拦截js资源时,通过查询配置表看是否是需要加载本地js资源,
                // true:加载本地 js, false:调用原方法加载服务端资源
                String url = req.getUrl().toString();
                // Same local-file lookup as the three-argument overload. A missing file or an
                // exception falls through to the default loader.
                try {
                    if (OfflineResources.isInterceptable(url)) {
                        WebLog.d("----->shouldInterceptRequest :%s", url);
                        String localJsPath = OfflineResources.getLocalPath(url);
                        if (FileUtils.isFileExists(localJsPath)) {
                            // 加载本地资源
                            FileInputStream fileInputStream = new FileInputStream(new File(localJsPath));
                            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            return new WebResourceResponse(mimeType, "UTF-8", fileInputStream);
                        }
                    }
                } catch (Exception e) {
                    return super.shouldInterceptRequest(view, req);
                }
                return super.shouldInterceptRequest(view, req);
            }
        });
    }

    public final void disableScrollBars() {
        // When getX5WebViewExtension returns null, the scroll bars are left unchanged.
        if (getX5WebViewExtension() != null) {
            getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            getX5WebViewExtension().setVerticalScrollBarEnabled(false);
        }
    }


    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        // The flag is only passed to the extension; nothing is changed when the extension is null.
        if (getX5WebViewExtension() != null) {
            getX5WebViewExtension().setVerticalScrollBarEnabled(enabled);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        // Every client, including the default one from setupWebClients, is wrapped, and
        // getX5WebChromeClientProxy returns the wrapper.
        webChromeClientProxy = new X5WebChromeClientProxy(webChromeClient);
        super.setWebChromeClient(webChromeClientProxy);
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        webViewClientProxy = new X5WebViewClientProxy(this, webViewClient);
        super.setWebViewClient(webViewClientProxy);
    }

    /**
     * <p>
     * 后退页面
     *
     * @return 是否处理成功
     */
    public final boolean goBackIfPossible() {
        // Returns false before any instance has run init or when there is no history. It returns
        // true only when a goBack was actually issued.
        if (ready) {
            if (!canGoBack()) {
                return false;
            }
            goBack();
            return true;
        }
        return false;
    }

    /**
     * 注入配置JS，通过 URL 推送配置
     *
     * @param pageUrl 当前加载的网页，注入的JS与当前的URL是否匹配
     */
    public final void injectConfigScripts(String pageUrl) {
        // Every asset in BridgeScripts.PATHS runs in array order on each page finish, whatever the
        // URL. Assets that read back empty are skipped inside executeJs.
        int i = 0;
        int length = BridgeScripts.PATHS.length;
        while (i < length) {
            String jsPath = BridgeScripts.PATHS[i];
            String jsContent = ScriptUtils.readAsset(getContext(), jsPath);
            executeJs(jsContent, false);
            i++;
        }
        try {
            List<BridgeInjectConfigBean> urlInjectConfigList = InjectConfigManager.getInstance().getInjectConfigs();
            // With no config list, only the bundled assets are injected.
            if (urlInjectConfigList == null || urlInjectConfigList.isEmpty()) {
                return;
            }

            // The template is read once per call and reused for each matching config.
            final String template = ScriptUtils.readAsset(getContext(), "bratetia/bridge/dg_inject_script.js");
            for (BridgeInjectConfigBean injectConfig : urlInjectConfigList) {
                String injectUrl = injectConfig.getInjectUrl();
                if (TextUtils.isEmpty(injectUrl)) {
                    continue;
                }

                // Configs whose pattern does not match the current page URL are skipped, so one
                // page can get several injections or none.
                if (!ScriptUtils.matchUrl(injectConfig.getPattern(), pageUrl)) {
                    continue;
                }
                // The first %s receives the encoded inject URL and the second the raw one.
                String js = String.format(template, EncodeUtils.encode(injectUrl), injectUrl);
                executeJs(js, false);
                WebLog.d("---->匹配注入url:%s, injectUrl:%s, js:%s", pageUrl, injectUrl, js);
            }
        } catch (Exception e) {
            // An exception ends the loop, so later configs for this page are not injected.
            WebLog.e(e.getMessage());
        }
    }

    public final void init() {
        // Settings and clients are in place before ready is set, since ready is the last step.
        WebSettingsHelper.with(getContext()).apply(this);
        disableScrollBars();
        setupWebClients();
        enableThirdPartyCookies();
        ready = true;
    }

    /**
     * Callers must be on the main thread. evaluateJavascript is given a null callback, so the
     * script's result is discarded.
     */
    public final void runJavascript(String js, boolean log) {
        if (TextUtils.isEmpty(js)) {
            WebLog.d("----->JS 为空");
            return;
        }
        try {
            if (log) {
                WebLog.d("执行JS:%s", js);
            }
            evaluateJavascript(js, null);
        } catch (Exception e) {
            WebLog.e("---->执行JS出错");
        }
    }

    private void runJsOnMainThread(String js, boolean log) {
        // This is the target of the runnable that executeJs posts from background threads.
        this.runJavascript(js, log);
    }

    /**
     * Called from the anonymous client's onPageFinished with the outer view instance.
     */
    public static void handlePageFinished(X5BridgeWebView x5BridgeWebview, String pageUrl) {
        x5BridgeWebview.injectConfigScripts(pageUrl);
    }

    /**
     * Runs after handlePageFinished in onPageFinished.
     */
    public static void initBridgeOnPage(X5BridgeWebView x5BridgeWebview) {
        x5BridgeWebview.initBridgeScript();
    }
}
