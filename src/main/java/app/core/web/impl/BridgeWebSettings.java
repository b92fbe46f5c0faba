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
