/* Stand-in for the X5 flavour of the web container library the app bundles under renamed packages (the AgentWeb-style wrapper of app.core.web.impl, over the TBS com.tencent.smtt.sdk.WebView): BridgeWeb, members the X5 page calls. */
package lib.base.bridge.web;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bratetia.module.x5bridge.X5WebViewParentLayout;
import com.tencent.smtt.sdk.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

import web.core.JsEvaluator;
import web.loader.UrlLoader;

/**
 * The X5 web container of a page: a TBS WebView in an {@link X5WebViewParentLayout} placed in the page's layout, with its settings,
 * clients, JS interfaces and loading indicator. Built through {@link #create(Fragment)}.
 */
public final class BridgeWeb {

    private final WebView webView;
    private final BridgeWebSettings webSettings;
    private final WebViewHolder webViewHolder = new WebViewHolder();
    private final LifecycleListener lifecycleListener = new LifecycleListener();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final JsEvaluator jsEvaluator;
    private final UrlLoader urlLoader;

    private BridgeWeb(WebView webView, BridgeWebSettings webSettings) {
        this.webView = webView;
        this.webSettings = webSettings;
        this.jsEvaluator = (js, callback) -> runOnMain(() -> webView.evaluateJavascript(js, value -> {
            if (callback != null) {
                callback.onReceive(value);
            }
        }));
        this.urlLoader = new UrlLoader() {
            @Override
            public void loadUrl(String url) {
                loadUrl(url, null);
            }

            @Override
            public void loadUrl(String url, Map<String, String> headers) {
                runOnMain(() -> {
                    if (headers == null || headers.isEmpty()) {
                        webView.loadUrl(url);
                    } else {
                        webView.loadUrl(url, headers);
                    }
                });
            }

            @Override
            public void reload() {
                runOnMain(webView::reload);
            }
        };
    }

    public static Builder create(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public WebViewHolder getWebViewHolder() {
        return webViewHolder;
    }

    public JsEvaluator getJsEvaluator() {
        return jsEvaluator;
    }

    public UrlLoader getUrlLoader() {
        return urlLoader;
    }

    public BridgeWebSettings getWebSettings() {
        return webSettings;
    }

    public LifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    public void loadUrl(String url) {
        urlLoader.loadUrl(url);
    }

    /**
     * Goes one page back in the WebView's history; false when there is no earlier page.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public final class WebViewHolder {
        public WebView getWebView() {
            return webView;
        }
    }

    public final class LifecycleListener {
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
    }

    public static final class Builder {
        private final Context context;
        private final Map<String, Object> jsFunctions = new LinkedHashMap<>();
        private ViewGroup parent;
        private int index = -1;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private int indicatorColor;
        private int indicatorHeight;
        private BridgeWebSettings settings;
        private BridgeWebViewClient webViewClient;
        private BridgeWebChromeClient webChromeClient;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder attach(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder progressBar(int color, float height) {
            this.indicator = true;
            this.indicatorColor = color;
            this.indicatorHeight = (int) height;
            return this;
        }

        public Builder settings(BridgeWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder webViewClient(BridgeWebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder webChromeClient(BridgeWebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder jsFunction(String name, Object object) {
            jsFunctions.put(name, object);
            return this;
        }

        /**
         * Creates the WebView, puts it into the parent and applies settings, clients and JS
         * interfaces.
         */
        public Prepared prepare() {
            WebView webView = new WebView(context);
            X5WebViewParentLayout layout = new X5WebViewParentLayout(context);
            layout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
            layout.setWebView(webView);
            ProgressBar progressBar = null;
            if (indicator) {
                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(100);
                progressBar.setProgressTintList(ColorStateList.valueOf(indicatorColor));
                layout.addView(progressBar, new FrameLayout.LayoutParams(-1, indicatorHeight, Gravity.TOP));
            }
            if (parent != null) {
                parent.addView(layout, index, layoutParams == null ? new FrameLayout.LayoutParams(-1, -1) : layoutParams);
            }
            BridgeWebSettings webSettings = settings == null ? new BridgeDefaultWebSettings() : settings;
            webSettings.configure(webView);
            webView.setWebViewClient(webViewClient == null ? new BridgeWebViewClient() : webViewClient);
            BridgeWebChromeClient chromeClient = webChromeClient == null ? new BridgeWebChromeClient() : webChromeClient;
            chromeClient.attach(progressBar, webSettings);
            webView.setWebChromeClient(chromeClient);
            for (Map.Entry<String, Object> entry : jsFunctions.entrySet()) {
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
            return new Prepared(new BridgeWeb(webView, webSettings));
        }
    }

    public static final class Prepared {
        private final BridgeWeb bridgeWeb;

        private Prepared(BridgeWeb bridgeWeb) {
            this.bridgeWeb = bridgeWeb;
        }

        public BridgeWeb build() {
            return bridgeWeb;
        }
    }
}
