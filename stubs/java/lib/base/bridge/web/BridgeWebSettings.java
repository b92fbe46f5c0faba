/* Stand-in for the X5 flavour of the web container library the app bundles under renamed packages (the AgentWeb-style wrapper of app.core.web.impl, over the TBS com.tencent.smtt.sdk.WebView): BridgeWebSettings, members the X5 page calls. */
package lib.base.bridge.web;

import com.tencent.smtt.sdk.WebView;

/**
 * Sets up the container WebView's settings; {@link #isLocked()} is true while the page shows a
 * full-screen custom view (a video), when the screen orientation is held.
 */
public interface BridgeWebSettings {

    BridgeWebSettings configure(WebView webView);

    boolean isLocked();
}
