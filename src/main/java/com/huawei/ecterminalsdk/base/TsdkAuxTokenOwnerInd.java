/*
 * Pairs the status info and base info of the attendee holding the auxiliary-stream token; each
 * part is set separately and either may be null.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 双流持有者信息
 */
public class TsdkAuxTokenOwnerInd {
    /**
     * 双流持有者信息
     */
    private TsdkAttendeeStatusInfo statusInfo;
    /**
     * 与会者基础信息
     */
    private TsdkAttendeeBaseInfo baseInfo;

    public TsdkAttendeeBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public TsdkAttendeeStatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setBaseInfo(TsdkAttendeeBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setStatusInfo(TsdkAttendeeStatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }

    @Override
    public String toString() {
        // Each part is null-checked before its toString is called, so a missing part prints as
        // "null" instead of throwing. The status part prints through TsdkAttendeeStatusInfo's own
        // filtered toString.
        return "TsdkAuxTokenOwnerInd{"
                + "statusInfo=" + (statusInfo == null ? "null" : statusInfo.toString())
                + ", baseInfo=" + (baseInfo == null ? "null" : baseInfo.toString())
                + '}';
    }
}
