/*
 * Holds the outcome of a certificate check as public fields with matching getters and setters.
 * Callers may use either the fields or the accessors, because both read and write the same
 * storage.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtCertificateVerifyResult {
    // 证书检查结果
    public int result;

    // 证书检查描述信息
    public String description;

    // 证书有效期信息
    public TsdkCertDateResult certDate;

    public int rsp;

    /**
     * Leaves result and rsp at 0 and description and certDate at null until something sets them.
     */
    public TsdkOnEvtCertificateVerifyResult() {
    }

    public TsdkCertDateResult getCertDate() {
        return this.certDate;
    }

    public String getDescription() {
        return this.description;
    }

    public int getResult() {
        return this.result;
    }

    public int getRsp() {
        return this.rsp;
    }

    public void setCertDate(TsdkCertDateResult certDate) {
        this.certDate = certDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRsp(int rsp) {
        this.rsp = rsp;
    }
}
