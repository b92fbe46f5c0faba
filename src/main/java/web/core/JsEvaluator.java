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
