/*
 * Collects the parameters for an anonymous conference join: auth mode, random string, conference
 * ID and password, display name, server address and port, user ID and SMC version. The auth mode
 * enters as a TsdkConfAnonymousAuthType but is stored and returned as its int index, while the
 * other setters store values unchanged. toString runs most identifying fields through
 * TsdkLogHelper.sensitiveInfoFilter, prints authType and smcVersion raw, and omits confPassword
 * entirely.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 匿名登录参数对象
 */
public class TsdkConfAnonymousJoinParam {
    // tsdk_conf_anonymous_auth_type TSDK_ENUM
    private int authType;
    // 随机串
    private String random;
    // 会议ID
    private String confId;
    // 显示名称
    private String displayName;
    // 入会端口
    private int serverPort;
    // 入会地址
    private String serverAddr;
    // UserId
    private int userId;
    // SMC版本
    private int smcVersion;
    // 会议密码
    private String confPassword;

    /**
     * Returns the stored index, not the enum constant; TsdkConfAnonymousAuthType.enumOf maps it
     * back.
     */
    public int getAuthType() {
        return authType;
    }

    public String getConfId() {
        return confId;
    }

    public String getConfPassword() {
        return confPassword;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRandom() {
        return random;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public int getServerPort() {
        return serverPort;
    }

    public int getSmcVersion() {
        return smcVersion;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Stores only getIndex(), so passing TSDK_E_CONF_ANONYMOUS_AUTH_RANDOM leaves authType at 1. A
     * null argument throws NullPointerException before anything is stored.
     */
    public void setAuthType(TsdkConfAnonymousAuthType authType) {
        this.authType = authType.getIndex();
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setConfPassword(String confPassword) {
        this.confPassword = confPassword;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setSmcVersion(int smcVersion) {
        this.smcVersion = smcVersion;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // serverPort and userId are ints handed to the same filter as the strings, so they are
        // filtered too; confPassword never appears in the output.
        return "TsdkConfAnonymousJoinParam{"
            + "authType="
            + authType
            + ", random='"
            + TsdkLogHelper.sensitiveInfoFilter(random).get()
            + '\''
            + ", confId='"
            + TsdkLogHelper.sensitiveInfoFilter(confId).get()
            + '\''
            + ", displayName='"
            + TsdkLogHelper.sensitiveInfoFilter(displayName).get()
            + '\''
            + ", serverPort="
            + TsdkLogHelper.sensitiveInfoFilter(serverPort).get()
            + ", serverAddr='"
            + TsdkLogHelper.sensitiveInfoFilter(serverAddr).get()
            + '\''
            + ", userId="
            + TsdkLogHelper.sensitiveInfoFilter(userId).get()
            + ", smcVersion="
            + smcVersion
            + '}';
    }
}
