/* Stand-in for the web container library the app bundles under renamed packages (an AgentWeb-style WebView wrapper; its utilities are web/util in the tree): BridgeWeb, members the pages call. */
package app.core.web.impl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bratetia.bridge.web.WebViewParentLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import web.core.JsEvaluator;
import web.loader.UrlLoader;
import web.util.WebViewJsEvaluator;

/**
 * The web container of a page: a WebView inside a {@link WebViewParentLayout} placed in the page's
 * layout, with its settings, clients, JS interfaces and loading indicator. Built through
 * {@link #with(Fragment)}.
 */
public final class BridgeWeb {

    private final WebView webView;
    private final BridgeWebChromeClient chromeClient;
    private final WebCreator webCreator;
    private final JsEvaluator jsEvaluator;
    private final UrlLoader urlLoader;
    private final WebLifeCycle webLifeCycle;
    private final OrientationState orientationState;

    private BridgeWeb(WebView webView, BridgeWebChromeClient chromeClient) {
        this.webView = webView;
        this.chromeClient = chromeClient;
        this.webCreator = new WebCreator();
        this.jsEvaluator = new WebViewJsEvaluator(webView);
        this.urlLoader = new WebUrlLoader();
        this.webLifeCycle = new WebLifeCycle();
        this.orientationState = new OrientationState();
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public JsEvaluator getJsEvaluator() {
        return jsEvaluator;
    }

    public UrlLoader getUrlLoader() {
        return urlLoader;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public OrientationState getOrientationState() {
        return orientationState;
    }

    public void loadUrl(String url) {
        urlLoader.loadUrl(url);
    }

    /**
     * Goes one page back in the WebView's history; false when there is no earlier page.
     */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public final class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public final class WebLifeCycle {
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

    public final class OrientationState {
        /**
         * True while the page shows a full-screen custom view (a video), when the screen may turn.
         */
        public boolean isRotatable() {
            return chromeClient.isCustomViewShown();
        }
    }

    private final class WebUrlLoader implements UrlLoader {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void loadUrl(String url) {
            loadUrl(url, null);
        }

        @Override
        public void loadUrl(final String url, final Map<String, String> headers) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> loadUrl(url, headers));
                return;
            }
            if (headers == null || headers.isEmpty()) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, headers);
            }
        }

        @Override
        public void reload() {
            mainHandler.post(webView::reload);
        }
    }

    public static final class Builder {
        private final Context context;
        private final Map<String, Object> javascriptInterfaces = new LinkedHashMap<>();
        private ViewGroup parent;
        private int index = -1;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private int indicatorColor;
        private int indicatorHeight;
        private BridgeSettingsProvider settingsProvider;
        private BridgeWebViewClient webViewClient;
        private BridgeWebChromeClient webChromeClient;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useIndicator(int color, int height) {
            this.indicator = true;
            this.indicatorColor = color;
            this.indicatorHeight = height;
            return this;
        }

        public Builder setWebSettings(BridgeSettingsProvider settingsProvider) {
            this.settingsProvider = settingsProvider;
            return this;
        }

        public Builder setWebViewClient(BridgeWebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(BridgeWebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder addJavascriptInterface(String name, Object object) {
            javascriptInterfaces.put(name, object);
            return this;
        }

        /**
         * Creates the WebView, puts it into the parent and applies settings, clients and JS
         * interfaces.
         */
        public Created create() {
            WebView webView = new WebView(context);
            WebViewParentLayout layout = new WebViewParentLayout(context);
            layout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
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
            (settingsProvider == null ? new BridgeSettingsProvider() : settingsProvider).createSettings(webView);
            webView.setWebViewClient(webViewClient == null ? new BridgeWebViewClient() : webViewClient);
            BridgeWebChromeClient chromeClient = webChromeClient == null ? new BridgeWebChromeClient() : webChromeClient;
            chromeClient.setIndicator(progressBar);
            webView.setWebChromeClient(chromeClient);
            for (Map.Entry<String, Object> entry : javascriptInterfaces.entrySet()) {
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
            BridgeWeb bridgeWeb = new BridgeWeb(webView, chromeClient);
            layout.setWebBridge(bridgeWeb);
            return new Created(bridgeWeb);
        }
    }

    public static final class Created {
        private final BridgeWeb bridgeWeb;

        private Created(BridgeWeb bridgeWeb) {
            this.bridgeWeb = bridgeWeb;
        }

        public BridgeWeb get() {
            return bridgeWeb;
        }
    }
}
