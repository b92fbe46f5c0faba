/*
 * Carries the details of a failure: a numeric reason code, a text description, the number of
 * retries left and a lock interval. Each value is stored unchanged by its setter and read back by
 * its getter, and a new object starts with zeros and a null description.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkFailedInfo {
    private int lockInterval;

    private int reasonCode;

    private String reasonDescription;

    /**
     * Kept exactly as set; nothing in this class counts it down or compares it with zero.
     */
    private int residualRetryTimes;

    public TsdkFailedInfo() {
    }

    public int getLockInterval() {
        return lockInterval;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public int getResidualRetryTimes() {
        return residualRetryTimes;
    }

    public void setLockInterval(int lockInterval) {
        this.lockInterval = lockInterval;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    public void setResidualRetryTimes(int residualRetryTimes) {
        this.residualRetryTimes = residualRetryTimes;
    }

    /**
     * Prints all four fields, placing reasonDescription inside quotes exactly as stored, so a null
     * description appears as null.
     */
    @Override
    public String toString() {
        return "TsdkFailedInfo{"
               + "reasonCode=" + reasonCode
               + ", reasonDescription='" + reasonDescription + '\''
               + ", residualRetryTimes=" + residualRetryTimes
               + ", lockInterval=" + lockInterval
               + '}';
    }
}
