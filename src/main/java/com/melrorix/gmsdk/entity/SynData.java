/*
 * Carries one entry of a seal sync list, with code, sync type, status and user type as strings
 * using the same codes as ChildSeal; instances are built with the four-argument constructor or
 * filled field by field through setters.
 */
package com.melrorix.gmsdk.entity;

public class SynData {
    /** 印章编码 */
    private String code;
    /** 印章同步类型 0:新增 1:修改 3：删除 */
    private String synType;
    /** 印章同步状态 0：同步 1：同步失败 */
    private String status;
    /** 用户类型 0：法人 1：经办人 */
    private String userType;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getSynType() {
        return synType;
    }

    public String getUserType() {
        return userType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSynType(String synType) {
        this.synType = synType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public SynData(String code, String synType, String status, String userType) {
        this.code = code;
        this.synType = synType;
        this.status = status;
        this.userType = userType;
    }

    /**
     * Leaves all four fields null until the setters run.
     */
    public SynData() {
    }
}
