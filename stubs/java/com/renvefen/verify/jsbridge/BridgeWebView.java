/*
 * Stand-in for the JsBridge library (WebViewJavascriptBridge for Android) bundled in the Trusfort
 * verify SDK: a WebView that keeps named native handlers; the page calls one through a yy:// link
 * (see BridgeWebViewClient) or the "WebViewJavascriptBridge" interface object, and the handler's
 * answer goes back into the page as WebViewJavascriptBridge._handleMessageFromNative({...}).
 */
package com.renvefen.verify.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String SCHEME = "yy://";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(generateBridgeWebViewClient());
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(String handlerName, String data, String callbackId) {
                post(() -> handleMessage(handlerName, data, callbackId));
            }
        }, "WebViewJavascriptBridge");
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Runs the handler registered under handlerName; its answer goes to the page's callbackId. */
    public void handleMessage(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handler(data, answer -> {
            if (callbackId == null) {
                return;
            }
            JSONObject message = new JSONObject();
            try {
                message.put("responseId", callbackId);
                message.put("responseData", answer);
            } catch (org.json.JSONException ignored) {
            }
            loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + message + ");");
        });
    }
}
