/*
 * Runs JavaScript in a WebView and hands the string result to an optional JsCallback. Calls made
 * off the main thread are posted to the main looper, since WebView methods must run on the UI
 * thread; calls already on it run at once.
 */
package web.util;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import web.core.JsEvaluator;

public class WebViewJsEvaluator implements JsEvaluator {
    public final WebView webView;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewJsEvaluator(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void evaluate(String js, JsCallback callback) {
        evaluateWithCallback(js, callback);
    }

    private void runJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }

    public final void evaluateWithCallback(String js, JsCallback callback) {
        // Wraps the callback so that a null one is tolerated; the result is then simply dropped.
        ValueCallback<String> cb = result -> {
            if (callback != null) {
                callback.onReceive(result);
            }
        };
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(() -> runJavascript(js, cb));
        } else {
            runJavascript(js, cb);
        }
    }
}
