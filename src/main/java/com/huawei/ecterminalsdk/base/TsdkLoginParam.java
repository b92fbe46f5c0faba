package com.huawei.ecterminalsdk.base;

/**
 * Login input. authType and serverType hold raw int codes rather than enum values, and nothing
 * here checks their range. The ticket accessors are named Ticket while the field and the toString
 * label keep userTiket.
 */
public class TsdkLoginParam
{
    /**
     * 用户ID.
     */
    private int userId;

    /**
     * 登录类型.
     *
     * @see TsdkLoginType
     */
    private int authType;

    /**
     * 登录用户名.
     */
    private String userName;

    /**
     * 用户密码.
     */
    private String password;

    /**
     * 用户的临时票据.
     */
    private String userTiket;

    /**
     * 服务器类型.
     *
     * @see TsdkServerType
     */
    private int serverType;

    /**
     * Sip Uri.
     */
    private String sipUri;

    /**
     * getUserId .
     *
     * @return int
     */
    public int getUserId()
    {
        return userId;
    }

    /**
     * getAuthType .
     *
     * @return int
     */
    public int getAuthType()
    {
        return authType;
    }

    /**
     * getUserName .
     *
     * @return String
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * getPassword .
     *
     * @return String
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * getUserTicket .
     *
     * @return String
     */
    public String getUserTicket()
    {
        return userTiket;
    }

    /**
     * getServerType .
     *
     * @return int
     */
    public int getServerType()
    {
        return serverType;
    }

    /**
     * getSipUri .
     *
     * @return String
     */
    public String getSipUri()
    {
        return sipUri;
    }

    /**
     * setUserId .
     *
     * @param userId int
     */
    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    /**
     * setAuthType .
     *
     * @param authType int
     */
    public void setAuthType(int authType)
    {
        this.authType = authType;
    }

    /**
     * setUserName .
     *
     * @param userName String
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * setPassword .
     *
     * @param password String
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * setUserTicket .
     *
     * @param userTiket String
     */
    public void setUserTicket(String userTiket)
    {
        this.userTiket = userTiket;
    }

    /**
     * setServerType .
     *
     * @param serverType int
     */
    public void setServerType(int serverType)
    {
        this.serverType = serverType;
    }

    /**
     * setSipUri .
     *
     * @param sipUri String
     */
    public void setSipUri(String sipUri)
    {
        this.sipUri = sipUri;
    }

    @Override
    public String toString()
    {
        // userId, userName, userTiket and sipUri go through TsdkLogHelper.sensitiveInfoFilter, and
        // the password is left out entirely. A new credential field must be filtered or omitted
        // the same way. Each cast needs get() to yield a String, or it throws ClassCastException.
        return "TsdkLoginParam{" + "userId=" + (String) TsdkLogHelper.sensitiveInfoFilter(userId).get() + ", authType="
                + authType + ", userName='" + (String) TsdkLogHelper.sensitiveInfoFilter(userName).get() + '\''
                + ", userTiket='" + (String) TsdkLogHelper.sensitiveInfoFilter(userTiket).get() + '\''
                + ", serverType=" + serverType + ", sipUri='" + (String) TsdkLogHelper.sensitiveInfoFilter(sipUri).get()
                + '\'' + '}';
    }

}
