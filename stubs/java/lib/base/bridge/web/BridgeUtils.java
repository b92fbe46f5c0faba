/* Stand-in for the X5 flavour of the web container library the app bundles under renamed packages (the AgentWeb-style wrapper of app.core.web.impl, over the TBS com.tencent.smtt.sdk.WebView): BridgeUtils, members the X5 page calls. */
package lib.base.bridge.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import web.util.WebViewUtils;

/**
 * Helpers of the X5 container: the page language and the long capture of a page shown without the
 * X5 core (then the TBS WebView wraps a system WebView).
 */
public final class BridgeUtils {

    private BridgeUtils() {
    }

    public static String getLanguage() {
        return WebViewUtils.getLanguageTag();
    }

    public static Bitmap captureScaled(Context context, WebView webView, float scale) {
        View view = webView.getView();
        if (view instanceof android.webkit.WebView) {
            return WebViewUtils.captureLongWebView(context, (android.webkit.WebView) view, scale);
        }
        return WebViewUtils.captureView(webView);
    }
}
