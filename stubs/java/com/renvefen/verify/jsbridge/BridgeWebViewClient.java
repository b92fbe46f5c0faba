/*
 * Stand-in for the JsBridge library (WebViewJavascriptBridge for Android) bundled in the Trusfort
 * verify SDK: the client that takes the page's bridge messages (yy://handler?data=...&callbackId=...)
 * out of the navigation and hands them to the view.
 */
package com.renvefen.verify.jsbridge;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.SCHEME)) {
            Uri uri = Uri.parse(url);
            webView.handleMessage(uri.getHost(), uri.getQueryParameter("data"), uri.getQueryParameter("callbackId"));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}
