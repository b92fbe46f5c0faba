/*
 * Holds the bridge settings for one host, built through the nested Builder. These are user agent
 * strings, assets paths, JS object names and the sync call prefix, plus lists of interceptors,
 * converter factories and provider names used during checks. The Builder seeds defaults from
 * manifest meta-data keyed by the host and from fixed names, and starts each list except the
 * support list with a built-in entry. After build, the provider and converter lists are wrapped
 * read-only, while the interceptor list stays the Builder's own list and can still grow. Converter
 * lookup walks the factories in insertion order and returns the first non-null converter,
 * optionally resuming after a given factory.
 */
package com.tencent.smtt.bridge.core;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IConverter;
import com.tencent.smtt.bridge.core.invoke.BridgeScriptInterceptor;
import com.tencent.smtt.bridge.core.invoke.ConverterFactory;
import com.tencent.smtt.bridge.core.invoke.InterceptorChain;
import com.tencent.smtt.bridge.core.interfaces.IBridgeInterceptor;
import com.tencent.smtt.bridge.core.interfaces.IBridgeListener;
import com.tencent.smtt.bridge.core.utils.BridgeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"WeakerAccess"})
public final class BridgeConfig {

    // Key under which the config is stored and looked up; it also prefixes the meta-data names the
    // Builder reads, e.g. host "demo" reads "demo_BRIDGE_USER_AGENT".
    public final String bridgeSourceHost;
    /**
     * SDK对应的bridge user_agent
     */
    public final String bridgeUserAgent;

    // Starts from the host's _BRIDGE_USER_AGENT meta-data value and can be replaced through
    // setBridgeUserAgentSuffix, null included.
    public final String bridgeUserAgentSuffix;
    /**
     * 错误的页面地址
     */
    public final String pageErrorHtmlUrl;

    /**
     * sdk 的运行环境类型，注意获取 bridgeConfig 时的 key 是 host，和这里不是同一个概念。
     */
    public final String bridgeSourceType;

    /**
     * API 声明文件所在的 assets 路径
     */
    public final String bridgeApiAssetsPath;
    /**
     * bridge 核心代码文件所在的 assets 路径
     */
    public final String bridgeArchitectAssetsPath;
    /**
     * bridge 运行时代码文件所在的 assets 路径
     */
    public final String bridgeRuntimeAssetsPath;

    /**
     * 网页端对应的 bridge 对象名，默认值：tbsx5Bridge
     */
    public final String bridgeArchitectObject;

    /**
     * 网页端对应的 runtime 对象名，默认值：tbsx5Runtime
     */
    public final String bridgeRuntimeObject;

    /**
     * 同步方法的前缀, 默认值：tbsx5BridgeCall
     */
    public final String bridgeSyncFunctionPrefix;

    /**
     * 函数执行失败时的回调
     */
    public final IBridgeListener<Throwable> functionFailureListener;

    /**
     * 拦截器列表
     */
    private final List<IBridgeInterceptor> interceptors;

    /**
     * check 时会忽略这些 provider，默认值：basic
     */
    private final List<String> ignoreProviderList;

    /**
     * check 时会比对的 provider，默认为空
     */
    private final List<String> supportProviderList;

    // Ordered list with the built-in ConverterFactory at index 0, followed by factories in the
    // order they were added through the Builder; nextJsonConverter and nextParamConverter search
    // it in this order.
    private final List<IConverter.Factory> converterFactories;

    private BridgeConfig(Builder builder) {
        bridgeSourceHost = builder.bridgeSourceHost;
        bridgeUserAgentSuffix = builder.bridgeUserAgentSuffix;
        // Unlike the other lists, this one is stored without a wrapper and is the same ArrayList
        // the Builder filled, so addBridgeInterceptor after build changes it, and later Builder
        // calls would too.
        interceptors = builder.interceptors;
        // These wrappers are views over the Builder's lists, so two configs built from one Builder
        // share and see the same contents.
        ignoreProviderList = Collections.unmodifiableList(builder.ignoreProviderList);
        supportProviderList = Collections.unmodifiableList(builder.supportProviderList);
        converterFactories = Collections.unmodifiableList(builder.converterFactories);
        bridgeUserAgent = builder.bridgeUserAgent;
        pageErrorHtmlUrl = builder.pageErrorHtmlUrl;
        bridgeSourceType = builder.bridgeSourceType;
        bridgeApiAssetsPath = builder.bridgeApiAssetsPath;
        bridgeRuntimeAssetsPath = builder.bridgeRuntimeAssetsPath;
        bridgeRuntimeObject = builder.bridgeRuntimeObject;
        bridgeArchitectAssetsPath = builder.bridgeArchitectAssetsPath;
        bridgeArchitectObject = builder.bridgeArchitectObject;
        bridgeSyncFunctionPrefix = builder.bridgeSyncFunctionPrefix;
        functionFailureListener = builder.functionFailureListener;
    }

    // Duplicates are skipped by equals; a new interceptor goes at the end, after
    // BridgeScriptInterceptor and any added through the Builder, which places it later in the list
    // the chain starts from at index 0.
    public void addBridgeInterceptor(IBridgeInterceptor interceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public List<IConverter.Factory> getConverterFactoryList() {
        return converterFactories;
    }

    /**
     * 获取 check 时忽略的{@link com.tencent.smtt.bridge.api.IJSFunctionRegister#provider()}集合
     */
    public List<String> getIgnoreProviderList() {
        return ignoreProviderList;
    }

    // Returns a read-only view, so changes must go through addBridgeInterceptor; the view still
    // shows later additions.
    public List<IBridgeInterceptor> getInterceptorList() {
        return Collections.unmodifiableList(interceptors);
    }

    /**
     * 获取 check 时比对的{@link com.tencent.smtt.bridge.api.IJSFunctionRegister#provider()}集合
     */
    public List<String> getSupportProviderList() {
        return supportProviderList;
    }

    // A new chain is created on every call, starting at position 0 of the live interceptor list
    // with the given source.
    public IBridgeInterceptor.Chain getInterceptorChain(IBridgeSource bridgeSource) {
        return new InterceptorChain(interceptors, 0, bridgeSource);
    }

    // indexOf returns -1 for null or for a factory not in the list, so start becomes 0 and every
    // factory is searched; for a listed factory at index 1 the search begins at index 2. The base
    // IConverter.Factory yields a converter only for a null value, so a non-null value needs a
    // factory that overrides jsonConverter.
    public IConverter<Object, String> nextJsonConverter(IConverter.Factory skipToFactory, Object value) {
        int start = converterFactories.indexOf(skipToFactory) + 1;
        for (int i = start, size = converterFactories.size(); i < size; i++) {
            IConverter<Object, String> converter = converterFactories.get(i).jsonConverter(value);
            if (converter != null) {
                return converter;
            }
        }

        // Reached when no factory from start onward returns a converter; a null value shows as an
        // empty class name in the message.
        throw new IllegalArgumentException("can not find[" + (value == null ? "" : value.getClass().getName()) + "]jsonConverter");
    }

    public IConverter<Object, String> nextJsonConverter(Object value) {
        // A null skip factory makes the search start at the first factory.
        return nextJsonConverter(null, value);
    }

    public IConverter<String, ?> nextParamConverter(IConverter.Factory skipToFactory, Type type) {
        // Same resume rule as nextJsonConverter: start is indexOf(skipToFactory) + 1, so null or
        // an unknown factory starts the search at 0.
        int start = converterFactories.indexOf(skipToFactory) + 1;
        for (int i = start, size = converterFactories.size(); i < size; i++) {
            IConverter<String, ?> converter = converterFactories.get(i).paramConverter(type);
            if (converter != null) {
                return converter;
            }
        }

        // type must be non-null here, because its toString builds the message.
        throw new IllegalArgumentException("can not find[" + type.toString() + "]paramConverter");
    }

    public IConverter<String, ?> nextParamConverter(Type type) {
        return nextParamConverter(null, type);
    }

    // Collects settings and defaults; every setter returns this for chaining, and build can run
    // more than once, but each resulting config shares this Builder's lists.
    public static final class Builder {
        private final List<IBridgeInterceptor> interceptors = new ArrayList<>();
        private final List<IConverter.Factory> converterFactories = new ArrayList<>();
        private final List<String> ignoreProviderList = new ArrayList<>();
        private final List<String> supportProviderList = new ArrayList<>();
        private final String bridgeSourceHost;
        private String bridgeUserAgentSuffix;
        private String bridgeUserAgent;
        /**
         * 默认值：tbsx5Runtime
         */
        private String bridgeRuntimeObject;
        /**
         * 同步方法的前缀, 默认值：tbsx5BridgeCall
         */
        private String bridgeSyncFunctionPrefix;
        private String pageErrorHtmlUrl;
        private String bridgeSourceType;
        private String bridgeApiAssetsPath;
        private String bridgeRuntimeAssetsPath;
        private String bridgeArchitectAssetsPath;

        private String bridgeArchitectObject;
        private IBridgeListener<Throwable> functionFailureListener;

        /**
         * @param context          用于读取配置
         * @param bridgeSourceHost {@link #bridgeSourceHost}
         */
        public Builder(Context context, String bridgeSourceHost) {
            // The host is fixed for the Builder's whole life; Bridge.createBridgeContainer rejects
            // a config whose host is empty.
            this.bridgeSourceHost = bridgeSourceHost;
            // Both values come from meta-data names built from the host; setBridgeUserAgentSuffix
            // can overwrite the first, and setBridgeSourceType can overwrite the second only with
            // a non-empty value.
            this.bridgeUserAgentSuffix = BridgeUtils.getMetaData(context, bridgeSourceHost + "_BRIDGE_USER_AGENT");
            this.bridgeSourceType = BridgeUtils.getMetaData(context, bridgeSourceHost + "_BRIDGE_SOURCE_TYPE");
            // Default prefix and JS object names; the setters for the prefix and the bridge object
            // ignore empty input, so these defaults then remain.
            this.bridgeSyncFunctionPrefix = "tbsx5BridgeCall";
            this.bridgeArchitectObject = "tbsx5Bridge";
            this.bridgeRuntimeObject = "tbsx5Runtime";

            // Two lists start with a built-in entry, and the converter list with a third: provider
            // "basic" is ignored in checks, BridgeScriptInterceptor is first in the chain list,
            // and ConverterFactory is searched first.
            this.ignoreProviderList.add("basic");
            this.interceptors.add(new BridgeScriptInterceptor());
            this.converterFactories.add(new ConverterFactory());
        }

        public Builder addConverterFactory(IConverter.Factory factory) {
            // contains uses equals, so adding an equal factory again keeps only its first
            // position.
            if (!converterFactories.contains(factory)) {
                converterFactories.add(factory);
            }
            return this;
        }

        /**
         * 添加拦截器
         */
        public Builder addInjectInterceptor(IBridgeInterceptor interceptor) {
            if (!interceptors.contains(interceptor)) {
                interceptors.add(interceptor);
            }
            return this;
        }

        /**
         * @return 返回创建的{@link BridgeConfig}
         */
        public BridgeConfig build() {
            return new BridgeConfig(this);
        }

        /**
         * 添加 check 时忽略的 provider
         */
        public Builder ignoreCheckProviderFunction(String... providers) {
            for (String provider : providers) {
                // Null, empty and repeated names are dropped; e.g. passing "basic", "" and "pay"
                // adds only "pay", since "basic" is already present.
                if (!TextUtils.isEmpty(provider) && !ignoreProviderList.contains(provider)) {
                    ignoreProviderList.add(provider);
                }
            }
            return this;
        }

        public Builder setBridgeUserAgentSuffix(String suffix) {
            bridgeUserAgentSuffix = suffix;
            return this;
        }

        /**
         * 设置 API 声明文件所在的 assets 路径
         */
        public Builder setBridgeApiAssetsPath(String bridgeApiAssetsPath) {
            this.bridgeApiAssetsPath = bridgeApiAssetsPath;
            return this;
        }

        /**
         * 设置 bridge 核心代码文件所在的 assets 路径
         */
        public Builder setBridgeArchitectAssetsPath(String bridgeArchitectAssetsPath) {
            this.bridgeArchitectAssetsPath = bridgeArchitectAssetsPath;
            return this;
        }

        public Builder setBridgeArchitectObject(String bridgeArchitectObject) {
            // Empty input is ignored, keeping tbsx5Bridge or the last non-empty value.
            if (!TextUtils.isEmpty(bridgeArchitectObject)) {
                this.bridgeArchitectObject = bridgeArchitectObject;
            }
            return this;
        }

        /**
         * 设置 bridge 运行时代码文件所在的 assets 路径
         */
        public Builder setBridgeRuntimeAssetsPath(String bridgeRuntimeAssetsPath) {
            this.bridgeRuntimeAssetsPath = bridgeRuntimeAssetsPath;
            return this;
        }

        public Builder setBridgeRuntimeObject(String runtimeObject) {
            // No empty check here, so an empty string or null replaces the tbsx5Runtime default.
            this.bridgeRuntimeObject = runtimeObject;
            return this;
        }

        public Builder setBridgeSourceType(String type) {
            // Empty input keeps the value read from meta-data.
            if (!TextUtils.isEmpty(type)) {
                this.bridgeSourceType = type;
            }
            return this;
        }

        public Builder setBridgeSyncFunctionPrefix(String bridgeSyncFunctionPrefix) {
            if (!TextUtils.isEmpty(bridgeSyncFunctionPrefix)) {
                this.bridgeSyncFunctionPrefix = bridgeSyncFunctionPrefix;
            }
            return this;
        }

        /**
         * 自定义userAgent
         */
        public Builder setBridgeUserAgent(String userAgent) {
            bridgeUserAgent = userAgent;
            return this;
        }

        public Builder setFunctionFailureListener(IBridgeListener<Throwable> listener) {
            // Stored as given; null leaves the config with no failure listener.
            functionFailureListener = listener;
            return this;
        }

        public Builder setPageErrorHtmlUrl(String pageErrorHtmlUrl) {
            this.pageErrorHtmlUrl = pageErrorHtmlUrl;
            return this;
        }

        /**
         * 添加 check 时需要比对的 provider
         */
        public Builder supportProviderNames(String... providers) {
            for (String provider : providers) {
                // Same filtering as ignoreCheckProviderFunction, but this list starts empty.
                if (!TextUtils.isEmpty(provider) && !supportProviderList.contains(provider)) {
                    supportProviderList.add(provider);
                }
            }
            return this;
        }
    }
}
