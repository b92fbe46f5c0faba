/*
 * Contract for a named bridge object. It receives JS calls and event JSON as strings, handles
 * event subscriptions and script injection, and exposes its IJSFunctionInvoker.
 */
package com.tencent.smtt.bridge.core.interfaces;

/**
 * 控制桥接口的一些操作
 */
public interface IBridgeFunctionDisposer {

    /**
     * JS中调用的方法
     */
    void bridgeInvoke(String jsonStr);

    String getName();

    void nativeEvent(String json);

    void subscribeEvent(String key);

    void injectBridgeScript();

    IJSFunctionInvoker getJSFunctionInvoker();
}
