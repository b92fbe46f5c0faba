/*
 * Holds one conference attendee's id, display name, terminal type, sms, number, role, email and
 * account id. Role and terminal type are stored as the int index of their enums. toString passes
 * every string field through sensitiveInfoFilter and prints the ints as is.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkAttendeeBaseInfo {

    /**
     * 参会者ID
     */
    private int userId;

    /**
     * 参会者名称
     */
    private String displayName;

    /**
     * 参会者终端类型;
     * 取值可参考{@link TsdkConfTerminalType}
     */
    private int terminalType;

    /**
     * 参会者短号
     */
    private String sms;

    /**
     * 参会者号码
     */
    private String number;

    /**
     * 参会者角色;
     * 取值可参考{@link TsdkConfRole}
     */
    private int role;

    /**
     * 参会者邮箱
     */
    private String email;

    /**
     * 参会者账户ID
     */
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns the stored index, not a TsdkConfRole, and 0 if setRole was never called.
     */
    public int getRole() {
        return role;
    }

    public String getSms() {
        return sms;
    }

    /**
     * Returns the index stored by setTerminalType, and 0 if it was never called.
     */
    public int getTerminalType() {
        return terminalType;
    }

    public int getUserId() {
        return userId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Stores role.getIndex(); a null role throws NullPointerException.
     */
    public void setRole(TsdkConfRole role) {
        this.role = role.getIndex();
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    /**
     * Stores terminalType.getIndex(); a null argument throws NullPointerException.
     */
    public void setTerminalType(TsdkConfTerminalType terminalType) {
        this.terminalType = terminalType.getIndex();
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * userId is printed in quotes like the string fields, although it holds an int.
     */
    @Override
    public String toString() {
        return "TsdkAttendeeBaseInfo{" + "userId='" + userId + "'" +
                "displayName='" + (String) TsdkLogHelper.sensitiveInfoFilter(displayName).get() + '\'' +
                ", terminalType=" + terminalType +
                ", sms='" + (String) TsdkLogHelper.sensitiveInfoFilter(sms).get() + '\'' +
                ", number='" + (String) TsdkLogHelper.sensitiveInfoFilter(number).get() + '\'' +
                ", role=" + role +
                ", email='" + (String) TsdkLogHelper.sensitiveInfoFilter(email).get() + '\'' +
                ", accountId='" + (String) TsdkLogHelper.sensitiveInfoFilter(accountId).get() + '\'' +
                '}';
    }
}
