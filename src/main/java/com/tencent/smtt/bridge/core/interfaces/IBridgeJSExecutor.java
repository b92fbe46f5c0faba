/*
 * Runs a JS script string, with an overload that delivers the script's string result to an
 * ICallback.
 */
package com.tencent.smtt.bridge.core.interfaces;

public interface IBridgeJSExecutor {
    /**
     * JS脚本执行
     */
    void callJs(String method);

    /**
     * JS脚本执行( 如果有回调，实现该接口)
     */
    void callJs(String method, ICallback callback);

    /**
     * JS回调接口
     */
    interface ICallback {
        void onReceive(String value);
    }
}
