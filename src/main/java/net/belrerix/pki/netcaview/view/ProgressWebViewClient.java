/*
 * Reloads every requested link in the same WebView instead of leaving it to the default handling.
 */
package net.belrerix.pki.netcaview.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps page navigation inside the self-service web view.
 */
public class ProgressWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView the load was taken care of here.
        return true;
    }
}
