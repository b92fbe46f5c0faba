/* Stand-in for the X5 flavour of the web container library the app bundles under renamed packages (the AgentWeb-style wrapper of app.core.web.impl, over the TBS com.tencent.smtt.sdk.WebView): BridgeWebChromeClient, members the X5 page calls. */
package lib.base.bridge.web;

import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The container's WebChromeClient: drives the loading indicator and locks the settings while a
 * full-screen custom view (video) is shown.
 */
public class BridgeWebChromeClient extends WebChromeClient {

    private ProgressBar indicator;

    private BridgeWebSettings settings;

    void attach(ProgressBar indicator, BridgeWebSettings settings) {
        this.indicator = indicator;
        this.settings = settings;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (indicator != null) {
            indicator.setProgress(newProgress);
            indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        setLocked(true);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        setLocked(false);
    }

    private void setLocked(boolean locked) {
        if (settings instanceof BridgeDefaultWebSettings) {
            ((BridgeDefaultWebSettings) settings).locked = locked;
        }
    }
}
