/*
 * Holds the path of a CA certificate. toString prints the literal null when no path is set, and
 * otherwise passes the path through TsdkLogHelper.sensitiveInfoFilter.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkHttpsTlsCertParam {
    private String caCertPath;

    public String getCaCertPath() {
        return caCertPath;
    }

    public void setCaCertPath(String caCertPath) {
        this.caCertPath = caCertPath;
    }

    @Override
    public String toString() {
        return "TsdkHttpsTlsCertParam{"
               + "caCertPath='"
               + (null == caCertPath ? "null" : TsdkLogHelper.sensitiveInfoFilter(caCertPath).get())
               + '\'' + '}';
    }
}
