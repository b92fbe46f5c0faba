/*
 * Interceptor contract for bridge calls. Each intercept call gets a Chain that exposes the current
 * JS executor and the bridge source, and it may call proceed with an executor; both methods return
 * a boolean.
 */
package com.tencent.smtt.bridge.core.interfaces;

import com.tencent.smtt.bridge.api.IBridgeSource;

/**
 * jsBridge的拦截器接口
 */
public interface IBridgeInterceptor {

    /**
     * 进行JS拦截
     *
     * @param chain 链式调用
     */
    boolean intercept(Chain chain);

    interface Chain {

        IBridgeJSExecutor bridgeEvaluator();

        IBridgeSource getBridgeSource();

        boolean proceed(IBridgeJSExecutor chain);
    }
}
