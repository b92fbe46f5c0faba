/*
 * Holds one user's account and terminal details as sixteen plain string fields, each with its own
 * getter and setter and no validation, so every field stays null until set. No field is derived
 * from another; setting userId, for example, leaves accountId and terminalId untouched. toString
 * joins all sixteen into one line, passing eight of them through TsdkLogHelper.sensitiveInfoFilter
 * first and writing the other eight directly.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkUserInfoParam
{
    private String terminalId;

    private String userId;

    private String userName;

    private String accountName;

    private String accountId;

    private String accountEmail;

    private String accountMobile;

    private String accountStatus;

    private String accountOrgName;

    private String terminalType;

    private String terminalMiddleuri;

    private String remarks;

    private String accountRoleType;

    private String position;

    private String serviceZoneId;

    private String serviceZoneName;

    /**
     * Getters return the stored reference unchanged, which is null for any field never set.
     */
    public String getAccountEmail()
    {
        return this.accountEmail;
    }

    public String getAccountId()
    {
        return this.accountId;
    }

    public String getAccountMobile()
    {
        return this.accountMobile;
    }

    public String getAccountName()
    {
        return this.accountName;
    }

    public String getAccountOrgName()
    {
        return this.accountOrgName;
    }

    public String getAccountRoleType()
    {
        return this.accountRoleType;
    }

    public String getAccountStatus()
    {
        return this.accountStatus;
    }

    public String getPosition()
    {
        return this.position;
    }

    public String getRemarks()
    {
        return this.remarks;
    }

    public String getServiceZoneId()
    {
        return this.serviceZoneId;
    }

    public String getServiceZoneName()
    {
        return this.serviceZoneName;
    }

    public String getTerminalId()
    {
        return this.terminalId;
    }

    public String getTerminalMiddleuri()
    {
        return this.terminalMiddleuri;
    }

    public String getTerminalType()
    {
        return this.terminalType;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public String getUserName()
    {
        return this.userName;
    }

    /**
     * Setters accept any value, including null or an empty string, without checks, and the last
     * call wins.
     */
    public void setAccountEmail(String accountEmail)
    {
        this.accountEmail = accountEmail;
    }

    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    public void setAccountMobile(String accountMobile)
    {
        this.accountMobile = accountMobile;
    }

    public void setAccountName(String accountName)
    {
        this.accountName = accountName;
    }

    public void setAccountOrgName(String accountOrgName)
    {
        this.accountOrgName = accountOrgName;
    }

    public void setAccountRoleType(String accountRoleType)
    {
        this.accountRoleType = accountRoleType;
    }

    public void setAccountStatus(String accountStatus)
    {
        this.accountStatus = accountStatus;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    public void setRemarks(String remarks)
    {
        this.remarks = remarks;
    }

    public void setServiceZoneId(String serviceZoneId)
    {
        this.serviceZoneId = serviceZoneId;
    }

    public void setServiceZoneName(String serviceZoneName)
    {
        this.serviceZoneName = serviceZoneName;
    }

    public void setTerminalId(String terminalId)
    {
        this.terminalId = terminalId;
    }

    public void setTerminalMiddleuri(String terminalMiddleuri)
    {
        this.terminalMiddleuri = terminalMiddleuri;
    }

    public void setTerminalType(String terminalType)
    {
        this.terminalType = terminalType;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String toString()
    {
        // Filtered through TsdkLogHelper.sensitiveInfoFilter(...).get(): accountEmail, accountId,
        // accountMobile, accountName, accountOrgName, terminalMiddleuri, userId and userName.
        // Concatenated directly: accountRoleType, accountStatus, position, remarks, serviceZoneId,
        // serviceZoneName, terminalId and terminalType, so a null among these prints as null.
        // Fields appear in alphabetical order, not declaration order. A new field added here must
        // be placed in one group or the other, by wrapping it in the filter call or not.
        return "TsdkUserInfoParam{accountEmail='" + TsdkLogHelper.sensitiveInfoFilter(this.accountEmail).get() + "', accountId='" + TsdkLogHelper.sensitiveInfoFilter(this.accountId).get() + "', accountMobile='" + TsdkLogHelper.sensitiveInfoFilter(this.accountMobile).get() + "', accountName='" + TsdkLogHelper.sensitiveInfoFilter(this.accountName).get() + "', accountOrgName='" + TsdkLogHelper.sensitiveInfoFilter(this.accountOrgName).get() + "', accountRoleType='" + this.accountRoleType + "', accountStatus='" + this.accountStatus + "', position='" + this.position + "', remarks='" + this.remarks + "', serviceZoneId='" + this.serviceZoneId + "', serviceZoneName='" + this.serviceZoneName + "', terminalId='" + this.terminalId + "', terminalMiddleuri='" + TsdkLogHelper.sensitiveInfoFilter(this.terminalMiddleuri).get() + "', terminalType='" + this.terminalType + "', userId='" + TsdkLogHelper.sensitiveInfoFilter(this.userId).get() + "', userName='" + TsdkLogHelper.sensitiveInfoFilter(this.userName).get() + "'}";
    }
}
