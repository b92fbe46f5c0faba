/*
 * Mutable AuthStep.Context that collects identity and business fields for a cert-code request, one
 * setter at a time and in any order. Nothing in the class reads the fields back, so they leave the
 * object only through reflection. Unset fields stay null, and mode stays 0.
 */
package com.bratetia.yst.auth.entity.req;

import androidx.annotation.Keep;

import app.auth.login.step.AuthStep;

@Keep
public final class ZaltalorCertCodeReq implements AuthStep.Context {

    /**
     * Immutable holder for one subject string set in the constructor.
     */
    public static class ZaltalorBusinessInfo {
        public final String subject;

        public ZaltalorBusinessInfo(String subject) {
            this.subject = subject;
        }
    }
    private String authType;
    private String birthDate;
    private String businessExtraInfo;
    private ZaltalorBusinessInfo businessInfo;
    private String clientId;
    private String expiryDate;
    private String fullName;
    private String idEndDate;
    /**
     * idNum and idNumber are separate fields; setting one leaves the other untouched.
     */
    private String idNum;
    private String idNumber;
    private String idStartDate;
    private String idType;
    /**
     * A primitive, so an unset mode cannot be told apart from an explicit 0.
     */
    private int mode;
    private String name;
    private String nation;
    /**
     * Typed Object, so any value is accepted unchecked, and its reflective shape follows its
     * runtime type.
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
}
