/*
 * Stand-in for the HMS ML Kit analytics provider (Huawei repository, not served): holds the logger
 * in field "f".
 */
package com.huawei.hms.mlkit.common.ha;

public class HianalyticsLogProvider {
    private static final HianalyticsLogProvider INSTANCE = new HianalyticsLogProvider();

    private final HianalyticsLogger f = new HianalyticsLogger();

    public static HianalyticsLogProvider getInstance() {
        return INSTANCE;
    }
}
