package app.core.web.impl;

import android.webkit.WebViewClient;

/**
 * The container's WebViewClient; pages override the callbacks they handle.
 */
public class BridgeWebViewClient extends WebViewClient {
}
