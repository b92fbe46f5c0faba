package com.tencent.smtt.bridge.core.interfaces;

import java.util.Set;

/**
 * Dispatches JS calls to native functions by object name and function name. The sync variants
 * return their result as a string.
 */
public interface IJSFunctionInvoker {
    /**
     * JS 同步调用 原生代码
     *
     * @param objectName   目标js对象名
     * @param functionName 目标方法名
     */
    String invokeSync(String objectName, String functionName, final boolean listenToCancel);


    /**
     * JS 调用 原生代码
     *
     * @param objectName   目标js对象名
     * @param functionName 目标方法名
     * @param querySrtJson {@code String}类型,方法参数Json
     */
    void invoke(String objectName, String functionName, String querySrtJson);


    String invokeSync(String objectName, String functionName);

    IBridgeJSExecutor getBridgeJSExecutor();

    /**
     * Names of registered functions, either across all objects or for one object name.
     */
    Set<String> getFunctionNameList();

    Set<String> getFunctionNameList(final String objectName);
}
