/*
 * Holds, for each bridge source, a table from JavaScript function name to its parser, built once
 * from every IJSFunctionRegister that ServiceLoader finds. Registries live in a static weak map
 * keyed by source: getOrCreate builds one on first use, while getInstance and getInstanceByHost
 * only find existing ones. Names are also grouped by provider, so callers can list them per
 * provider.
 */
package com.tencent.smtt.bridge.core.invoke;

import android.text.TextUtils;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunction;
import com.tencent.smtt.bridge.api.IJSFunctionRegister;
import com.tencent.smtt.bridge.core.utils.BLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 提供方法注册功能
 */
public final class JSFunctionRegistry {

    private static final String TAG = "k";

    /**
     * Builds and stores a registry the first time a source is seen. If the constructor throws,
     * nothing is stored and the next call tries again.
     */
    public static JSFunctionRegistry getOrCreate(IBridgeSource bridgeSource){
        JSFunctionRegistry jsFunctionRegistry = instances.get(bridgeSource);
        if(jsFunctionRegistry == null){
            jsFunctionRegistry = new JSFunctionRegistry(bridgeSource);
            instances.put(bridgeSource, jsFunctionRegistry);
        }
        return jsFunctionRegistry;
    }

    public static JSFunctionRegistry getInstance(IBridgeSource bridgeSource){
        return instances.get(bridgeSource);
    }

    /**
     * Scans every live source and returns the registry of the first one whose host matches. With
     * several sources on one host, which one is found depends on the map's iteration order.
     */
    public static JSFunctionRegistry getInstanceByHost(String host){
        Set<IBridgeSource> keys = instances.keySet();
        for(IBridgeSource bridgeSource : keys){
            if(bridgeSource != null && TextUtils.equals(host, bridgeSource.sourceHost())){
                return instances.get(bridgeSource);
            }
        }
        return null;
    }

    /**
     * Weak keys let an entry go once its source is no longer strongly reachable elsewhere.
     */
    private static final WeakHashMap<IBridgeSource, JSFunctionRegistry> instances
            = new WeakHashMap<>();


    private final Map<String, JSFunctionParser> functions = new HashMap<>();

    private final Map<String, Set<String>> providerFunctionNames = new HashMap<>();

    private JSFunctionRegistry(IBridgeSource bridgeSource){
        List<String> ignoreProviderList = BridgeManager.getInstance().getConfig(bridgeSource).getIgnoreProviderList();
        List<String> supportProviderList = BridgeManager.getInstance().getConfig(bridgeSource).getSupportProviderList();
        ServiceLoader<IJSFunctionRegister> serviceLoader = ServiceLoader.load(IJSFunctionRegister.class);
        String host = bridgeSource.sourceHost();
        BLog.d(TAG, "serviceLoader:" + serviceLoader);
        for (IJSFunctionRegister r : serviceLoader){

            List<IJSFunction<?>> registerFunctions = r.functionList();
            // A non-empty support list acts as an allow list of providers; an empty one lets every
            // provider through.
            if(!supportProviderList.isEmpty()){
                if(!supportProviderList.contains(r.provider())){
                    BLog.d(TAG, "host[%s] not support provider[%s]", host, r.provider());
                    continue;
                }
            }

            for(IJSFunction<?> jsFunction : registerFunctions){
                String funcName = jsFunction.funcName();
                if(funcName.isEmpty()){
                    continue;
                }
                // Each name must begin with its provider's name unless that provider is on the
                // ignore list. For provider media, mediaPlay passes but play throws, which aborts
                // the whole constructor.
                if(!ignoreProviderList.contains(r.provider()) && !funcName.startsWith(r.provider())){
                    throw new IllegalArgumentException(
                            String.format("function name %s must starts with %s", funcName, r.provider())
                    );
                }
                JSFunctionParser jsFunctionParser = new JSFunctionParser(host, r.provider(), jsFunction, r.converterFactory());
                // A name already registered by an earlier provider is replaced here, though it
                // stays in that provider's name set as well.
                functions.put(funcName, jsFunctionParser);
                addProviderFunction(r.provider(), funcName);
            }
        }
    }

    private void addProviderFunction(String provider, String functionName){
        Set<String> functionNames = providerFunctionNames.get(provider);
        if(functionNames == null){
            functionNames = new HashSet<>();
        }
        functionNames.add(functionName);
        providerFunctionNames.put(provider, functionNames);
    }

    /**
     * 展示provider方法名，不传或传null则展示全部
     * @param provider provider
     * @return provider对应的方法名
     */
    public Set<String> getFunctionNames(String provider){
        // Null or empty returns the function table's live key set, not a copy. An unknown provider
        // gets a fresh empty set.
        if (TextUtils.isEmpty(provider)){
            return functions.keySet();
        }else{
            Set<String> ret = providerFunctionNames.get(provider);
            if(ret == null){
                ret = new HashSet<>();
            }
            return ret;
        }
    }

    public JSFunctionParser getFunction(String funcName){
        return functions.get(funcName);
    }
}
