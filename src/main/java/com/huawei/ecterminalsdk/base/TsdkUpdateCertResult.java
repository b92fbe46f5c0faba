/*
 * Holds two key passwords returned after a certificate update, one for the client certificate and
 * one for the GM certificate, with plain getters and setters.
 */
package com.huawei.ecterminalsdk.base;

/**
 *
 * 更新证书结果
 *
 */
public class TsdkUpdateCertResult
{
    /**
     * 客户端证书密钥口令
     */
    private String clientCertKeyPwd;

    /**
     * 国密证书密钥口令
     */
    private String gmCertKeyPwd;

    public String getClientCertKeyPwd() {
        return clientCertKeyPwd;
    }

    public String getGmCertKeyPwd() {
        return gmCertKeyPwd;
    }

    public void setClientCertKeyPwd(String clientCertKeyPwd) {
        this.clientCertKeyPwd = clientCertKeyPwd;
    }

    public void setGmCertKeyPwd(String gmCertKeyPwd) {
        this.gmCertKeyPwd = gmCertKeyPwd;
    }

    @Override
    public String toString() {
        // Each password prints only as null, length = 0 or Non-empty, so a value of "x" gives
        // clientCertKeyPwd=Non-empty.
        return "TsdkUpdateCertResult{"
                + "clientCertKeyPwd="
                + (clientCertKeyPwd == null ? "null" : (clientCertKeyPwd.length() == 0 ? "length = 0" : "Non-empty"))
                + ", gmCertKeyPwd="
                + (gmCertKeyPwd == null ? "null" : (gmCertKeyPwd.length() == 0 ? "length = 0" : "Non-empty"))
                + '}';
    }
}
