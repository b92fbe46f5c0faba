/* Stand-in for the web container library the app bundles under renamed packages (an AgentWeb-style WebView wrapper; its utilities are web/util in the tree): BridgeWebSettings, members the pages call. */
package app.core.web.impl;

import android.webkit.WebSettings;

/**
 * The settings a {@link BridgeSettingsProvider} made for the container's WebView.
 */
public class BridgeWebSettings {

    private final WebSettings webSettings;

    public BridgeWebSettings(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }
}
