/*
 * Writes Java-side log lines through android.util.Log, filtered by a static level. Every line is
 * written under the tag "ecsdk".
 */
package com.huawei.ecterminalsdk.models.common.util;

import android.util.Log;

/**
 * Log of the terminal SDK's Java side. Levels run from 0 (error) to 3 (debug); a message is
 * written only when the set level is at least its own.
 */
public final class TsdkLogUtil {
    private static final String TAG = "ecsdk";

    private static final int TSDK_ERROR_LOG_LEVEL = 0;

    private static final int TSDK_INFO_LOG_LEVEL = 2;

    private static int logLevel = 3;

    private static String logPath = TAG;

    private TsdkLogUtil() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogPath(String path) {
        logPath = path;
    }

    public static void eLog(String tag, String msg) {
        // ERROR is 0, so eLog is skipped only when the level is negative.
        if (logLevel < TSDK_ERROR_LOG_LEVEL) {
            return;
        }
        // For example, tag "Conf" and msg "x" are written as "[Conf]x".
        Log.e(TAG, "[" + tag + "]" + msg);
    }

    public static void iLog(String tag, String msg) {
        // At the default level 3 info is written; setting 1 or lower suppresses it.
        if (logLevel < TSDK_INFO_LOG_LEVEL) {
            return;
        }
        Log.i(TAG, "[" + tag + "]" + msg);
    }
}
