/*
 * Builds a write-only certificate-code request that serves as an AuthStep.Context. Its identity
 * fields mirror ZaltalorFaceInfo, plus a client id, business details and an untyped extra payload.
 * Callers fill it only through the setters, since it has no getters and no constructor arguments.
 */
package com.bratetia.module.auth.bean.req;

import androidx.annotation.Keep;

import app.auth.login.step.AuthStep;

@Keep
public final class ZaltalorCertCodeReq implements AuthStep.Context{


    private String authType;
    private String birthDate;
    /**
     * Uses the nested ZaltalorBusinessInfo declared below, not the same-named type from the bean
     * package.
     */
    private ZaltalorBusinessInfo businessInfo;
    private String businessExtraInfo;
    private String clientId;
    private String expiryDate;
    private String fullName;
    private String idEndDate;
    /**
     * Both spellings are kept, mirroring ZaltalorFaceInfo. Any left unset stays null.
     */
    private String idNum;
    private String idNumber;
    private String idStartDate;
    /** 证件类型 */
    private String idType;
    /**
     * Primitive int, so an unset mode stays 0 instead of null.
     */
    private int mode;
    private String name;
    private String nation;
    /**
     * Declared as Object, so any value can be attached; the caller decides its shape.
     */
    private Object niaIdInfo;
    private String sex;
    private String startDate;

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setBusinessExtraInfo(String businessExtraInfo) {
        this.businessExtraInfo = businessExtraInfo;
    }

    public void setBusinessInfo(ZaltalorBusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    /**
     * The client id has no counterpart in ZaltalorFaceInfo, so it must be set separately when
     * copying face data across.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setIdEndDate(String idEndDate) {
        this.idEndDate = idEndDate;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdStartDate(String idStartDate) {
        this.idStartDate = idStartDate;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setNiaIdInfo(Object niaIdInfo) {
        this.niaIdInfo = niaIdInfo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * This nested type is distinct from the ZaltalorBusinessInfo used by DGAuthContent, and it
     * carries only a subject.
     */
    public static class ZaltalorBusinessInfo {

        /**
         * Final and set only through the constructor, so an instance cannot change its subject.
         */
        public final String subject;

        public ZaltalorBusinessInfo(String subject) {
            this.subject = subject;
        }
    }
}
