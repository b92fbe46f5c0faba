/*
 * Stand-in for the JsBridge library (WebViewJavascriptBridge for Android) bundled in the Trusfort
 * verify SDK: the answer a native handler sends back to the page.
 */
package com.renvefen.verify.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
