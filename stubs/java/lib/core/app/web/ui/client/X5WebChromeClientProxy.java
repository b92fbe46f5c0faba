/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): X5WebChromeClientProxy, a WebChromeClient that hands each callback to the client it wraps. */
package lib.core.app.web.ui.client;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class X5WebChromeClientProxy extends WebChromeClient {

    private final WebChromeClient client;

    public X5WebChromeClientProxy(WebChromeClient client) {
        this.client = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        client.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        client.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return client.onJsPrompt(view, url, message, defaultValue, result);
    }
}
