/*
 * Gathers what one certificate check needs: a numeric type, paths to the certificate and its key
 * file, the private key password and an acName. Setters store values as given. toString logs only
 * certType and acName, passing acName through TsdkLogHelper.sensitiveInfoFilter, and leaves out
 * both paths and the password.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 证书信息
 */
public class TsdkCertificateInfo {
    // 证书类型
    private int certType;
    // 证书文件路径
    private String certFilePath;
    // 证书密钥文件路径
    private String certKeyFilePath;
    // 证书私钥密码
    private String certPrivkeyPwd;
    // Ac name
    private String acName;

    public String getAcName() {
        return acName;
    }

    public String getCertFilePath() {
        return certFilePath;
    }

    public String getCertKeyFilePath() {
        return certKeyFilePath;
    }

    public String getCertPrivkeyPwd() {
        return certPrivkeyPwd;
    }

    public int getCertType() {
        return certType;
    }

    public void setAcName(String acName) {
        this.acName = acName;
    }

    public void setCertFilePath(String certFilePath) {
        this.certFilePath = certFilePath;
    }

    public void setCertKeyFilePath(String certKeyFilePath) {
        this.certKeyFilePath = certKeyFilePath;
    }

    public void setCertPrivkeyPwd(String certPrivkeyPwd) {
        this.certPrivkeyPwd = certPrivkeyPwd;
    }

    public void setCertType(int certType) {
        this.certType = certType;
    }

    @Override
    public String toString() {
        // certType is a plain int and is printed raw, while acName is replaced by the result of
        // the filter's get().
        return "TsdkCertificateInfo{"
            + "certType="
            + certType
            + ", acName='"
            + TsdkLogHelper.sensitiveInfoFilter(acName).get()
            + '\''
            + '}';
    }
}
