/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): WebSettingsHelper, joined to the X5 container's default settings; members X5BridgeWebView calls. */
package lib.core.app.web.ui.client;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import lib.base.bridge.web.BridgeDefaultWebSettings;

public final class WebSettingsHelper {

    private WebSettingsHelper() {
    }

    public static WebSettingsHelper with(Context context) {
        return new WebSettingsHelper();
    }

    public void apply(WebView webView) {
        new BridgeDefaultWebSettings().configure(webView);
    }
}
