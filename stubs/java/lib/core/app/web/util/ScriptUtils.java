/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): ScriptUtils, joined to the tree's WebViewUtils; members X5BridgeWebView calls. */
package lib.core.app.web.util;

import android.content.Context;

import app.res.WebViewUtils;

public final class ScriptUtils {

    private ScriptUtils() {
    }

    public static String readAsset(Context context, String path) {
        return WebViewUtils.readAssetFile(context, path);
    }

    public static boolean matchUrl(String pattern, String url) {
        return WebViewUtils.matchesRule(pattern, url);
    }
}
