/* Stand-in for the web container library the app bundles under renamed packages (an AgentWeb-style WebView wrapper; its utilities are web/util in the tree): BridgeWebViewClient, members the pages call. */
package app.core.web.impl;

import android.webkit.WebViewClient;

/**
 * The container's WebViewClient; pages override the callbacks they handle.
 */
public class BridgeWebViewClient extends WebViewClient {
}
