/* Stand-in for the web container library the app bundles under renamed packages (an AgentWeb-style WebView wrapper; its utilities are web/util in the tree): JsEvaluator, members the pages call. */
package web.core;

/**
 * Runs a script in the page; the callback, when given, receives the script's result.
 */
public interface JsEvaluator {

    void evaluate(String js, JsCallback callback);

    interface JsCallback {
        void onReceive(String value);
    }
}
