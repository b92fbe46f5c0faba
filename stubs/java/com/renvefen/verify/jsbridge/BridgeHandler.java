/*
 * Stand-in for the JsBridge library (WebViewJavascriptBridge for Android) bundled in the Trusfort
 * verify SDK: a native handler the page calls by name.
 */
package com.renvefen.verify.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
