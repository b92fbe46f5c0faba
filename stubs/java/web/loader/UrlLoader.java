/* Stand-in for the web container library the app bundles under renamed packages (an AgentWeb-style WebView wrapper; its utilities are web/util in the tree): UrlLoader, members the pages call. */
package web.loader;

import java.util.Map;

/**
 * Loads addresses into the web container's WebView.
 */
public interface UrlLoader {

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> headers);

    void reload();
}
