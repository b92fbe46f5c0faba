/* Stand-in for the web container library the app bundles under renamed packages (an AgentWeb-style WebView wrapper; its utilities are web/util in the tree): BridgeSettingsProvider, members the pages call. */
package app.core.web.impl;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Sets up the container WebView's settings for H5 pages (script, DOM storage, viewport);
 * subclasses adjust {@link #mWebSettings} after calling super.
 */
public class BridgeSettingsProvider {

    protected WebSettings mWebSettings;

    public BridgeWebSettings createSettings(WebView webView) {
        mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setTextZoom(100);
        return new BridgeWebSettings(mWebSettings);
    }
}
