/*
 * Mutable holder pairing an IP version number with an address string, built either empty or with
 * both values, and read and written through plain accessors.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkServerAddr {
    private int enIpVer;

    private String ipAddr;

    public TsdkServerAddr() {

    }

    public int getEnIpVer() {
        return enIpVer;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setEnIpVer(int enIpVer) {
        this.enIpVer = enIpVer;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public TsdkServerAddr(int enIpVer, String ipAddr) {
        this.enIpVer = enIpVer;
        this.ipAddr = ipAddr;
    }

}
