/*
 * Mutable holder for a server address string and a port, whose toString passes both values through
 * TsdkLogHelper.sensitiveInfoFilter before printing.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkServerCfg {

    private String acServerAddr;
    

    private int ulServerPort;

    public String getAcServerAddr() {
        return acServerAddr;
    }

    public int getUlServerPort() {
        return ulServerPort;
    }

    public void setAcServerAddr(String acServerAddr) {
        this.acServerAddr = acServerAddr;
    }

    public void setUlServerPort(int ulServerPort) {
        this.ulServerPort = ulServerPort;
    }

    @Override
    public String toString() {
        // Each field is filtered before it is concatenated, and the port is passed to the filter
        // as an int rather than as text.
        return "TsdkServerCfg{" +
                "acServerAddr='" + TsdkLogHelper.sensitiveInfoFilter(acServerAddr).get() + '\'' +
                ", ulServerPort=" + TsdkLogHelper.sensitiveInfoFilter(ulServerPort).get() +
                '}';
    }
}
