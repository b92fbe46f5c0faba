/* Stand-in for the X5 flavour of the web container library the app bundles under renamed packages (the AgentWeb-style wrapper of app.core.web.impl, over the TBS com.tencent.smtt.sdk.WebView): BridgeDefaultWebSettings, members the X5 page calls. */
package lib.base.bridge.web;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The container's settings for H5 pages (script, DOM storage, viewport); subclasses adjust
 * {@link #getWebSettings()} after calling super.
 */
public class BridgeDefaultWebSettings implements BridgeWebSettings {

    private WebSettings webSettings;

    boolean locked;

    @Override
    public BridgeWebSettings configure(WebView webView) {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        return this;
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }
}
