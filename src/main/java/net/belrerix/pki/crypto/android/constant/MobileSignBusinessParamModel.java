package net.belrerix.pki.crypto.android.constant;

import java.util.List;

import net.belrerix.pki.Certificate;

/**
 * Fields are public and also reachable through accessors, and both paths share the same values.
 * Booleans default to false, while the lists and sealType default to null.
 */
public class MobileSignBusinessParamModel {
    /**
     * 是否需要验证
     */
    public boolean needAuth;
    /**
     * 是否批量签名
     */
    public boolean isBatchSealSign;
    /**
     * 是否需要上传证书
     */
    public boolean needUploadCert;
    /**
     * 是否需要上传印章
     */
    public boolean needUploadSeal;
    /**
     * 操作证书列表
     */
    public List<Certificate> operateCertList;
    /**
     * 验证证书列表
     */
    public List<Certificate> authCertList;
    /**
     * 印章类型
     */
    public Integer sealType;

    /**
     * @return 验证证书列表
     */
    public List<Certificate> getAuthCertList() {
        return authCertList;
    }

    /**
     * @return 操作证书列表
     */
    public List<Certificate> getOperateCertList() {
        return operateCertList;
    }

    /**
     * @return 印章类型
     */
    public Integer getSealType() {
        return sealType;
    }

    /**
     * @return 是否批量签名
     */
    public boolean isBatchSealSign() {
        return isBatchSealSign;
    }

    /**
     * @return 是否需要验证
     */
    public boolean isNeedAuth() {
        return needAuth;
    }

    /**
     * @return 是否需要上传证书
     */
    public boolean isNeedUploadCert() {
        return needUploadCert;
    }

    /**
     * @return 是否需要上传印章
     */
    public boolean isNeedUploadSeal() {
        return needUploadSeal;
    }

    /**
     * @param list 验证证书列表
     */
    public void setAuthCertList(List<Certificate> list) {
        // Stores the caller's list by reference, not a copy.
        this.authCertList = list;
    }

    /**
     * @param flag 是否批量签名
     */
    public void setBatchSealSign(boolean flag) {
        this.isBatchSealSign = flag;
    }

    /**
     * @param needAuth 是否需要验证
     */
    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    /**
     * @param flag 是否需要上传证书
     */
    public void setNeedUploadCert(boolean flag) {
        this.needUploadCert = flag;
    }

    /**
     * @param flag 是否需要上传印章
     */
    public void setNeedUploadSeal(boolean flag) {
        this.needUploadSeal = flag;
    }

    /**
     * 操作证书
     *
     * @param list 操作证书列表
     */
    public void setOperateCertList(List<Certificate> list) {
        // Stored by reference, so later changes to the caller's list show through
        // getOperateCertList.
        this.operateCertList = list;
    }

    /**
     * 设置印章类型
     *
     * @param type 印章类型
     */
    public void setSealType(Integer type) {
        // Null is accepted and means no seal type has been set.
        this.sealType = type;
    }
}
