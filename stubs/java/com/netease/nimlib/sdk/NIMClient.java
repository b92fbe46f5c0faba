// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the SDK: one instance of each service, and the login status.
 */
public class NIMClient {

    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private static Context context;
    private static SDKOptions options;

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context == null ? null : context.getApplicationContext();
        NIMClient.options = options;
        if (info != null && info.valid()) {
            NimCore.get().login(info);
        }
    }

    public static void config(Context context, LoginInfo info, SDKOptions options) {
        init(context, info, options);
    }

    /**
     * Does nothing in this stub; in the SDK it finishes a deferred initialization.
     */
    public static void initSDK() {
    }

    public static Context getContext() {
        return context;
    }

    public static SDKOptions getOptions() {
        return options;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) services.computeIfAbsent(clazz, c -> {
            try {
                return c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no service " + c.getName(), e);
            }
        });
    }

    public static StatusCode getStatus() {
        return NimCore.get().status();
    }

    /**
     * Ignored here, unlike the SDK, which turns status bar notifications on or off.
     */
    public static void toggleNotification(boolean on) {
    }
}
