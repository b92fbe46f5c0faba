package web.loader;

import java.util.Map;

/**
 * Loads addresses into the web container's WebView.
 */
public interface UrlLoader {

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> headers);
}
