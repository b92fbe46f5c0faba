/*
 * Debug logging gate: each method runs String.format on the message only when BridgeManager
 * reports debuggable and at least one argument is passed.
 */
package com.tencent.smtt.bridge.core.utils;

import com.tencent.smtt.bridge.core.invoke.BridgeManager;

/**
 * 控制日志输出
 */
public class BLog {

    public static void d(String tag, String format, Object... args) {
        // Calls with no varargs, like those in JSFunctionParser, skip formatting entirely, so
        // their format strings are never parsed.
        if (BridgeManager.getInstance().isDebuggable() && args.length != 0) {
            String.format(format, args);
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (BridgeManager.getInstance().isDebuggable() && args.length != 0) {
            String.format(format, args);
        }

    }
}
