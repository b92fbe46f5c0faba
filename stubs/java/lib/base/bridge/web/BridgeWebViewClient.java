/* Stand-in for the X5 flavour of the web container library the app bundles under renamed packages (the AgentWeb-style wrapper of app.core.web.impl, over the TBS com.tencent.smtt.sdk.WebView): BridgeWebViewClient, members the X5 page calls. */
package lib.base.bridge.web;

import com.tencent.smtt.sdk.WebViewClient;

/**
 * The container's WebViewClient; pages override the callbacks they handle.
 */
public class BridgeWebViewClient extends WebViewClient {
}
