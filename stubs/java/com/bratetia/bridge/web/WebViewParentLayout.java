/* Stand-in for the web container library the app bundles under renamed packages (an AgentWeb-style WebView wrapper; its utilities are web/util in the tree): WebViewParentLayout, members the pages call. */
package com.bratetia.bridge.web;

import android.content.Context;
import android.widget.FrameLayout;

import app.core.web.impl.BridgeWeb;
import app.res.WebConstants;

/**
 * The layout the web container puts around its WebView; it carries the id
 * {@link WebConstants#parentLayoutId} and the {@link BridgeWeb} that made it.
 */
public class WebViewParentLayout extends FrameLayout {

    private BridgeWeb webBridge;

    public WebViewParentLayout(Context context) {
        super(context);
        setId(WebConstants.parentLayoutId);
    }

    public BridgeWeb getWebBridge() {
        return webBridge;
    }

    public void setWebBridge(BridgeWeb webBridge) {
        this.webBridge = webBridge;
    }
}
