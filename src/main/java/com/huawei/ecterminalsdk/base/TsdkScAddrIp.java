/*
 * Holder for one SC service address string; the value stays null until setScAddrIp is called, and
 * toString prints it without filtering.
 */
package com.huawei.ecterminalsdk.base;

/**
 * SC服务地址
 */
public class TsdkScAddrIp {
    private String scAddrIp;

    public TsdkScAddrIp() {
    }

    public String getScAddrIp() {
        return this.scAddrIp;
    }

    public void setScAddrIp(String scAddrIp) {
        this.scAddrIp = scAddrIp;
    }

    public String toString() {
        return "TsdkScAddrIp{" +
                "scAddrIp=" + this.scAddrIp + "}";
    }
}
