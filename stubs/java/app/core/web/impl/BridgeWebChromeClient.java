/* Stand-in for the web container library the app bundles under renamed packages (an AgentWeb-style WebView wrapper; its utilities are web/util in the tree): BridgeWebChromeClient, members the pages call. */
package app.core.web.impl;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The container's WebChromeClient: drives the loading indicator and records whether a page shows
 * a full-screen custom view (video), during which the screen may rotate.
 */
public class BridgeWebChromeClient extends WebChromeClient {

    private ProgressBar indicator;

    private boolean customViewShown;

    void setIndicator(ProgressBar indicator) {
        this.indicator = indicator;
    }

    boolean isCustomViewShown() {
        return customViewShown;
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
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        customViewShown = true;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        customViewShown = false;
    }
}
