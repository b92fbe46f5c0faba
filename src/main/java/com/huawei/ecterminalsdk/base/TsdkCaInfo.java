/*
 * Holds CA issuer and certificate information as two strings. It declares no toString, so logging
 * it shows Object's default class-and-hash string.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 类描述：CA的设备信息
 */
public class TsdkCaInfo {
    /**
     * CA发行者信息
     */
    private String issuerInfo;
    /**
     * CA证书信息
     */
    private String certInfo;

    public String getCertInfo() {
        return certInfo;
    }

    public String getIssuerInfo() {
        return issuerInfo;
    }

    public void setCertInfo(String certInfo) {

        this.certInfo = certInfo;
    }

    public void setIssuerInfo(String issuerInfo) {
        this.issuerInfo = issuerInfo;
    }

}
