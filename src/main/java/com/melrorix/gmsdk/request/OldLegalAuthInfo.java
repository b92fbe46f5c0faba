/*
 * Holds a licensee's authorisation details as four strings: licensee ID, role type, and a seal
 * type given both as a code and a name. It has only getters, setters and toString, with no checks,
 * so any value including null is accepted.
 */
package com.melrorix.gmsdk.request;

public class OldLegalAuthInfo {
    private String licenseeId;
    private String roleType;
    private String sealTypeCode;
    private String sealTypeName;

    public String getLicenseeId() {
        return licenseeId;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getSealTypeCode() {
        return sealTypeCode;
    }

    public String getSealTypeName() {
        return sealTypeName;
    }

    public void setLicenseeId(String licenseeId) {
        this.licenseeId = licenseeId;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setSealTypeCode(String sealTypeCode) {
        this.sealTypeCode = sealTypeCode;
    }

    public void setSealTypeName(String sealTypeName) {
        this.sealTypeName = sealTypeName;
    }

    /**
     * Lists all four fields in declaration order, each in single quotes, with a null field shown
     * as 'null'.
     */
    @Override
    public String toString() {
        return "OldLegalAuthInfo{" +
                "licenseeId='" + licenseeId + '\'' +
                ", roleType='" + roleType + '\'' +
                ", sealTypeCode='" + sealTypeCode + '\'' +
                ", sealTypeName='" + sealTypeName + '\'' +
                '}';
    }
}
