/*
 * Stand-in for the HMS ML Kit analytics logger (Huawei repository, not served): "e" is whether it
 * reports.
 */
package com.huawei.hms.mlkit.common.ha;

public class HianalyticsLogger {
    boolean e = true;

    public boolean isEnabled() {
        return e;
    }
}
