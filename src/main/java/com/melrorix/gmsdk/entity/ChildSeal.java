/*
 * Holds one seal synchronisation request: the seal code, its sync type, status, user type, system
 * and company identifiers, an all-data flag and a list of SynData entries. Fields are public and
 * also reachable through JavaBean getters and setters, so callers may use either. The all-args
 * constructor fills every field at once, while the no-args one leaves the strings and the list
 * null and the flag false.
 */
package com.melrorix.gmsdk.entity;

import java.util.List;

/**
 * 描述: 单个用印请求实体
 */
public class ChildSeal {
    /** 印章编码 */
    public String code;
    /** 印章同步类型 0:新增 1:修改 3：删除 */
    public String synType;
    /** 印章同步返回状态 0：成功 1：失败 */
    public String status;
    /** 用户类型 0：法人 1：经办人 */
    public String userType;
    /** 系统标识 */
    public String systemId;
    /** 企业统一社会信用代码 */
    public String companyId;
    /** 是否同步所有新增印章 */
    public boolean isAllData;
    /** 印章同步请求数据 json格式 */
    public List<SynData> synDataList;

    public String getCode() {
        return code;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getStatus() {
        return status;
    }

    public List<SynData> getSynDataList() {
        return synDataList;
    }

    public String getSynType() {
        return synType;
    }

    public String getSystemId() {
        return systemId;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * The boolean is exposed as isAllData()/setAllData, so bean tools see the property under the
     * name allData rather than isAllData.
     */
    public boolean isAllData() {
        return isAllData;
    }

    public void setAllData(boolean allData) {
        isAllData = allData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSynDataList(List<SynData> synDataList) {
        this.synDataList = synDataList;
    }

    public void setSynType(String synType) {
        this.synType = synType;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * synDataList.
     */
    public ChildSeal(String code, String synType, String status, String userType, String systemId, String companyId, boolean isAllData, List<SynData> synDataList) {
        this.code = code;
        this.synType = synType;
        this.status = status;
        this.userType = userType;
        this.systemId = systemId;
        this.companyId = companyId;
        this.isAllData = isAllData;
        this.synDataList = synDataList;
    }

    public ChildSeal() {
    }
}
