/*
 * A single shared registry of BridgeConfig objects keyed by source host, which also holds the
 * application context and a debug flag. getInstance() returns the instance held by a nested holder
 * class, created when that class is first used. Callers register configs with addConfig before
 * anything looks them up by host. setContext must run before isDebuggable unless setDebuggable has
 * already set the flag.
 */
package com.tencent.smtt.bridge.core.invoke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.core.BridgeConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * @description : {@link BridgeConfig} 管理分发中心, 所有配置都需要添加至此
 */
public class BridgeManager {

    /**
     * Boxed so null can mean not yet decided.
     */
    private Boolean debuggable;

    private BridgeManager() {
        configs = new HashMap<>();
    }

    private final Map<String, BridgeConfig> configs;

    @SuppressLint("StaticFieldLeak")
    private Context context;

    public static final class SingletonHolder {

        @SuppressLint("StaticFieldLeak")
        private static final BridgeManager INSTANCE = new BridgeManager();

        public static BridgeManager getInstance() {
            return INSTANCE;
        }
    }

    public static BridgeManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public BridgeConfig getConfig(IBridgeSource source) {
        return findConfig(source.sourceHost());
    }

    public BridgeConfig findConfig(String host) {
        BridgeConfig config = configs.get(host);
        if (config == null) {
            // A missing host throws instead of returning null, so JsBridgeDispatcher's constructor
            // fails at once for an unregistered source.
            throw new NullPointerException("can not find host[" + host + "] config, please add first");
        }
        return config;
    }

    public boolean isDebuggable() {
        if (debuggable == null) {
            // Worked out once from the package flags and cached. setDebuggable can override it at
            // any time.
            debuggable = isApkInDebug(context);
        }
        return debuggable;
    }

    public void setContext(Context context) {
        // Stores the application context, so this long-lived singleton does not keep a
        // shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
    }

    public void addConfig(BridgeConfig config) {
        // A second config for the same host replaces the first.
        configs.put(config.bridgeSourceHost, config);
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public void removeConfig(String sourceHost) {
        configs.remove(sourceHost);
    }

    private boolean isApkInDebug(Context context) {
        boolean isDebug = false;
        try {
            ApplicationInfo info = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
            // Tests the FLAG_DEBUGGABLE bit of the application flags.
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the result stays false.
            e.printStackTrace();
        }
        return isDebug;
    }

}
