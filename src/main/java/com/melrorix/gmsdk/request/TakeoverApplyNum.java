/*
 * Carries a takeover application as four strings: a public key in signCert, the application
 * number, and encCert and envKeyPair; each has a plain getter and setter.
 */
package com.melrorix.gmsdk.request;

public class TakeoverApplyNum {
    // 公钥
    private String signCert;
    //申请标识号
    private String applyNum;
    private String encCert;
    private String envKeyPair;

    public String getApplyNum() {
        return applyNum;
    }

    public String getEncCert() {
        return encCert;
    }

    public String getEnvKeyPair() {
        return envKeyPair;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public void setEnvKeyPair(String envKeyPair) {
        this.envKeyPair = envKeyPair;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    /**
     * Inherits Object's format, class name plus hash code, so no field value is printed.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
