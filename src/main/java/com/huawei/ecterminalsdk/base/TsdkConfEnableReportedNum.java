/*
 * Holds a single int, enableReportedNumber, which is stored and returned unchanged through its
 * setter and getter.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkConfEnableReportedNum {
    private int enableReportedNumber;

    public int getEnableReportedNumber() {
        return enableReportedNumber;
    }

    public void setEnableReportedNumber(int enableReportedNumber) {
        this.enableReportedNumber = enableReportedNumber;
    }
}
