/*
 * Runs a list of interceptors one after another. proceed on the chain at index i calls interceptor
 * i with a new chain at i+1, and that interceptor continues by calling proceed on the chain it
 * received. The executor is passed along unchanged.
 */
package com.tencent.smtt.bridge.core.invoke;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.core.interfaces.IBridgeInterceptor;
import com.tencent.smtt.bridge.core.interfaces.IBridgeJSExecutor;

import java.util.List;

public final class InterceptorChain implements IBridgeInterceptor.Chain{

    private final List<IBridgeInterceptor> interceptors;
    private final int index;
    private IBridgeJSExecutor executor;
    /**
     * Counts proceed calls on this chain; only the first runs the next interceptor, and later
     * calls return true without doing anything.
     */
    private int proceedCount;

    private final IBridgeSource bridgeSource;

    public InterceptorChain(List<IBridgeInterceptor> interceptors, int index, IBridgeSource bridgeSource) {
        this.interceptors = interceptors;
        this.index = index;
        this.bridgeSource = bridgeSource;
    }

    @Override
    public IBridgeJSExecutor bridgeEvaluator() {
        return executor;
    }

    @Override
    public IBridgeSource getBridgeSource() {
        return bridgeSource;
    }

    @Override
    public boolean proceed(IBridgeJSExecutor request) {
        // An index past the end ends the chain with false. The bounds test comes before the count,
        // so this holds on every call.
        if (index < 0 || index >= interceptors.size()) return false;
        if (++proceedCount > 1) return true;
        executor = request;
        InterceptorChain next = new InterceptorChain(interceptors, Integer.valueOf(index + 1) == null ? index : Integer.valueOf(index + 1), bridgeSource);
        // Set directly because the new chain's own proceed has not run yet, and the interceptor
        // reads the executor through bridgeEvaluator.
        next.executor = request;
        IBridgeInterceptor interceptor = interceptors.get(index);
        return interceptor.intercept(next);
    }
}
