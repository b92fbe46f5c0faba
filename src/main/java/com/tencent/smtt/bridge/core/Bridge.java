/*
 * Static entry point in front of the BridgeManager singleton. It registers and removes per-host
 * BridgeConfig entries, reports which function names a host's JSFunctionRegistry exposes, toggles
 * debug mode, holds the shared Context, and builds a dispatcher that ties a source to an invoker
 * and a JS executor. Hosts are the key throughout: every overload taking an IBridgeSource only
 * reads its sourceHost and delegates to the host-based form.
 */
package com.tencent.smtt.bridge.core;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.core.invoke.BridgeFunctionInvoker;
import com.tencent.smtt.bridge.core.invoke.BridgeManager;
import com.tencent.smtt.bridge.core.invoke.JSFunctionRegistry;
import com.tencent.smtt.bridge.core.invoke.JsBridgeDispatcher;
import com.tencent.smtt.bridge.core.interfaces.IBridgeFunctionDisposer;
import com.tencent.smtt.bridge.core.interfaces.IBridgeJSExecutor;

import java.util.HashSet;
import java.util.Set;

/**
 * 和 Javascript 间通信的基础类
 */
@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public final class Bridge {

    /**
     * 创建一个函数分发器
     *
     * @param source   绑定的{@link IBridgeSource}
     * @param executor js 执行器
     * @return 创建的{@link IBridgeFunctionDisposer}
     */
    public static IBridgeFunctionDisposer createFunctionDisposer(IBridgeSource source, IBridgeJSExecutor executor) {
        // The return value is unused; the call only touches the manager singleton before the
        // dispatcher and invoker are built.
        BridgeManager.getInstance();
        return new JsBridgeDispatcher(source, new BridgeFunctionInvoker(source, executor));
    }


    public static Set<String> getFunctionNameList(IBridgeSource source, String provide) {
        return getFunctionNameList(source.sourceHost(), provide);
    }

    public static Set<String> getFunctionNameList(IBridgeSource source) {
        return getFunctionNameList(source.sourceHost());
    }

    public static Set<String> getFunctionNameList(String pageHost) {
        return getFunctionNameList(pageHost, null);
    }

    // provide may be null, and the overloads without a provider pass null; the registry decides
    // which names a null provider yields.
    public static Set<String> getFunctionNameList(String pageHost, String provide) {
        BridgeManager.getInstance();
        JSFunctionRegistry registry = JSFunctionRegistry.getInstanceByHost(pageHost);
        // An unknown host gives a fresh empty set instead of null, so callers can iterate the
        // result or call contains on it without a null check.
        return registry == null ? new HashSet<String>() : registry.getFunctionNames(provide);
    }

    public static boolean hasFunction(String pageHost, String funName) {
        BridgeManager.getInstance();
        JSFunctionRegistry registry = JSFunctionRegistry.getInstanceByHost(pageHost);
        // The lookup always uses the null provider, so the check is not limited to one provider;
        // with no registry for the host the result is false.
        Set<String> names = registry == null ? new HashSet<String>() : registry.getFunctionNames(null);
        return names.contains(funName);
    }

    public static boolean hasFunction(IBridgeSource source, String funName) {
        return hasFunction(source.sourceHost(), funName);
    }

    /**
     * 添加配置
     *
     * @param configs 具体配置
     */
    public static void createBridgeContainer(Context context, BridgeConfig... configs) {
        // The application context is stored rather than the one passed in, so an Activity handed
        // in here is not kept.
        BridgeManager.getInstance().setContext(context.getApplicationContext());
        // Configs are added one at a time, so if a later config has an empty host the exception
        // stops the loop after the earlier configs have already been added.
        for (BridgeConfig config : configs) {
            if (TextUtils.isEmpty(config.bridgeSourceHost)) {
                throw new IllegalArgumentException("BridgeConfig#bridgeSourceHost 需指定值");
            }
            BridgeManager.getInstance().addConfig(config);
        }
    }

    public static BridgeConfig getBridgeConfig(IBridgeSource source) {
        return getBridgeConfig(source.sourceHost());
    }

    public static BridgeConfig getBridgeConfig(String host) {
        return BridgeManager.getInstance().findConfig(host);
    }

    public static void removeBridgeContainer(IBridgeSource source) {
        removeBridgeContainer(source.sourceHost());
    }

    public static void removeBridgeContainer(String host) {
        BridgeManager.getInstance().removeConfig(host);
    }

    public static boolean isDebugMode() {
        return BridgeManager.getInstance().isDebuggable();
    }

    public static void setDebugMode(boolean debugMode) {
        BridgeManager.getInstance().setDebuggable(debugMode);
    }

    /**
     * 设置全局使用的 Context
     */
    public static void setContext(Context context) {
        BridgeManager.getInstance().setContext(context);
    }

    /**
     * 获取全局使用的 Context
     */
    public static Context getContext() {
        return BridgeManager.getInstance().getContext();
    }
}
