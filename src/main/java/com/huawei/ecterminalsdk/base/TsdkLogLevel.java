/*
 * Enumerates four log levels, each mapped to an int index running from 0 for error to 3 for debug.
 */
package com.huawei.ecterminalsdk.base;

/**
 * Debug所需要信息等级
 */
public enum TsdkLogLevel {

    /**
     * Error level log
     */
    TSDK_E_LOG_ERROR(0),
    /**
     * Warning level log
     */
    TSDK_E_LOG_WARNING(1),
    /**
     * Info level log
     */
    TSDK_E_LOG_INFO(2),
    /**
     * Debug level log
     */
    TSDK_E_LOG_DEBUG(3);

    private int index;

    private TsdkLogLevel(int index) {
        this.index = index;
    }

    /**
     * Searches the values linearly by index; an unknown value such as 4 returns null rather than
     * throwing.
     */
    public static TsdkLogLevel enumOf(int index) {
        for (TsdkLogLevel e : TsdkLogLevel.values()) {
            if (e.index == index) {
                return e;
            }
        }

        return null;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // Prints the index, so TSDK_E_LOG_INFO shows as "2" rather than its name.
        return String.valueOf(index);
    }
}
