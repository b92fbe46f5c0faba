/*
 * A static logging front end that writes messages and exceptions to files through FileUtils, using
 * the application context from GlobalContextManager. One shared flag, enabled at start, turns all
 * output on or off.
 */
package net.belrerix.pki.device.util;

import android.content.Context;
import android.text.TextUtils;

import net.belrerix.pki.crypto.android.global.GlobalContextManager;

public class PkiLog {
    /**
     * Static and shared by every caller, so setEnabled affects all logging at once.
     */
    private static boolean enabled = true;

    /**
     * Null or empty messages are dropped before the flag is checked. Debug, verbose and info write
     * through the same FileUtils call, so their output is identical.
     */
    public static void logDebug(String TAG, String msg) {
        // 如果msg为空直接返回
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (enabled) {
            Context applicationContext = GlobalContextManager.getInstance().getAppContext();
            FileUtils.logMessage(applicationContext, TAG, msg);
        }
    }

    /**
     * Null throwables are ignored. The whole throwable, not just its message, goes to FileUtils.
     */
    public static void logError(String TAG, Throwable throwable) {
        if (throwable == null) {
            return;
        }

        if (enabled){
            String msg = throwable.getMessage();
            Context applicationContext = GlobalContextManager.getInstance().getAppContext();
            FileUtils.logException(applicationContext, TAG, throwable);
        }
    }

    public static void setEnabled(boolean enabled) {
        PkiLog.enabled = enabled;
    }


    public static void logVerbose(String TAG, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (enabled) {
            Context applicationContext = GlobalContextManager.getInstance().getAppContext();
            FileUtils.logMessage(applicationContext, TAG, msg);
        }
    }

    public static void logInfo(String TAG, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (enabled) {
            Context applicationContext = GlobalContextManager.getInstance().getAppContext();
            FileUtils.logMessage(applicationContext, TAG, msg);
        }
    }
}
