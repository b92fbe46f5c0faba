/*
 * Holds three int settings for SIP session-time: an enable switch, a keepAlive value and the
 * session-time value. They can be set through either constructor or through the individual
 * setters, and toString reports all three.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkCallSipSessionTimeParam {
    /**
     * session-time特性使能开关
     */
    private int enableSessionTime;

    private int keepAlive;

    /**
     * session-time的值，默认值 300
     */
    private int sessionTime;

    /**
     * Delegates to the three-argument constructor with enableSessionTime 1, keepAlive 45 and
     * sessionTime 300, so a default instance prints
     * "TsdkCallSipSessionTimeParam{enableSessionTime=1, keepAlive=45, sessionTime=300}".
     */
    public TsdkCallSipSessionTimeParam() {
        this(1, 45, 300);
    }

    public TsdkCallSipSessionTimeParam(int enableSessionTime, int keepAlive, int sessionTime) {
        this.enableSessionTime = enableSessionTime;
        this.keepAlive = keepAlive;
        this.sessionTime = sessionTime;
    }

    public int getEnableSessionTime() {
        return enableSessionTime;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public int getSessionTime() {
        return sessionTime;
    }

    public void setEnableSessionTime(int enableSessionTime) {
        this.enableSessionTime = enableSessionTime;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setSessionTime(int sessionTime) {
        this.sessionTime = sessionTime;
    }

    @Override
    public String toString() {
        return "TsdkCallSipSessionTimeParam{" +
                "enableSessionTime=" + enableSessionTime +
                ", keepAlive=" + keepAlive +
                ", sessionTime=" + sessionTime +
                '}';
    }
}
