/*
 * Holds identity data converted from DGAuthContent's face information, where several values can
 * arrive under either of two field names. Each getCompat pair reads one spelling and falls back to
 * the other when the first is null. Callers therefore get a value whichever spelling was filled.
 * The class exposes only getters.
 */
package com.bratetia.module.auth.bean;

import androidx.annotation.Keep;

@Keep
public class ZaltalorFaceInfo {

    private String idType;
    private String idNum;
    private String name;
    private int mode;
    private String sex;
    private String birthDate;
    private String idStartDate;
    private String idEndDate;
    private String idNumber;
    private String startDate;
    private String expiryDate;
    private String fullName;
    private String nation;

    private String authType;

    /**
     * Only null triggers the fallback: if expiryDate is empty and idEndDate is set, the empty
     * string is still returned.
     */
    public String getCompatExpiryDate() {
        return expiryDate == null ? idEndDate : expiryDate;
    }

    public String getCompatFullName() {
        return fullName == null ? name : fullName;
    }

    public String getCompatIdEndDate() {
        return idEndDate == null ? expiryDate : idEndDate;
    }

    /**
     * For example, with idNum null and idNumber set to X, both this method and getCompatIdNumber
     * return X. When both fields are set, each method returns its own field.
     */
    public String getCompatIdNum() {
        return idNum == null ? idNumber : idNum;
    }

    public String getCompatIdNumber() {
        return idNumber == null ? idNum : idNumber;
    }

    public String getCompatIdStartDate() {
        return idStartDate == null ? startDate : idStartDate;
    }

    public String getCompatName() {
        return name == null ? fullName : name;
    }

    public String getCompatStartDate() {
        return startDate == null ? idStartDate : startDate;
    }

    public String getIdType() {
        return idType;
    }

    public int getMode() {
        return mode;
    }

    public String getNation() {
        return nation;
    }

    /**
     * 获取性别
     */
    public String getSex() {
        return sex;
    }

    public String getAuthType(){
        return authType;
    }

    public String getBirthDate(){
        return birthDate;
    }

}
