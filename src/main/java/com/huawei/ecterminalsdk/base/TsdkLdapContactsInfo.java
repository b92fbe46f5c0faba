/*
 * Holds one LDAP contact as plain string fields that are set and read through accessors. The class
 * is Serializable, and toString prints only six fields, masking the four that identify the person
 * or account.
 */
package com.huawei.ecterminalsdk.base;

import java.io.Serializable;

/**
 * 联系人信息
 *
 * */
public class TsdkLdapContactsInfo implements Serializable {
    // 参会者类型
    private String attendeeType;

    // 部门名称
    private String deptName;

    // 邮箱
    private String email;

    // 传真
    private String fax;

    // 性别
    private String gender;

    // 手机号码
    private String mobile;

    // 姓名
    private String name;

    // 办公电话
    private String officePhone;

    // 终端类型
    private String terminalType;

    // 调速
    private String tpSpeed;

    // uc用户账号
    private String ucAcc;

    // 用户名称
    private String userName;

    // 会议号码
    private String vmrIdentityNumber;

    // web
    private String webSite;

    /**
     * Like every field here, starts null and is stored exactly as its setter receives it; toString
     * leaves it out.
     */
    private String corpName;

    public String getAttendeeType() {
        return attendeeType;
    }

    public String getCorpName() {
        return corpName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getTpSpeed() {
        return tpSpeed;
    }

    public String getUcAcc() {
        return ucAcc;
    }

    public String getUserName() {
        return userName;
    }

    public String getVmrIdentityNumber() {
        return vmrIdentityNumber;
    }

    public String getWebSite() {
        return webSite;
    }

    /**
     * Setters accept null or empty strings without checks; toString later prints a null as "null"
     * and an empty masked value as "EMPTY".
     */
    public void setAttendeeType(String attendeeType) {
        this.attendeeType = attendeeType;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * name is one of the fields masked in toString, so "abcde" is logged as "5_a***e" and a
     * two-letter value as "2_***".
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setTpSpeed(String tpSpeed) {
        this.tpSpeed = tpSpeed;
    }

    /**
     * ucAcc and userName are also masked in toString, each showing only its length and its first
     * and last character.
     */
    public void setUcAcc(String ucAcc) {
        this.ucAcc = ucAcc;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * vmrIdentityNumber is masked in toString too, so "123456" logs as "6_1***6".
     */
    public void setVmrIdentityNumber(String vmrIdentityNumber) {
        this.vmrIdentityNumber = vmrIdentityNumber;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    @Override
    public String toString() {
        // attendeeType and terminalType are printed raw inside quotes, while name, ucAcc, userName
        // and vmrIdentityNumber pass through sensitiveInfoFilter; corpName, deptName, email, fax,
        // gender, mobile, officePhone, tpSpeed and webSite are not printed at all.
        return "TsdkLdapContactsInfo{" +
                "attendeeType='" + attendeeType + '\'' +
                ", name='" + TsdkLogHelper.sensitiveInfoFilter(name).get() + '\'' +
                ", ucAcc='" + TsdkLogHelper.sensitiveInfoFilter(ucAcc).get() + '\'' +
                ", userName='" + TsdkLogHelper.sensitiveInfoFilter(userName).get() + '\'' +
                ", vmrIdentityNumber='" + TsdkLogHelper.sensitiveInfoFilter(vmrIdentityNumber).get() + '\'' +
                ", terminalType='" + terminalType + '\'' +
                '}';
    }
}
