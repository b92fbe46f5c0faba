package com.huawei.ecterminalsdk.base;

public class TsdkLoginSuccessInfo
{
    /**
     * The user type of the logged in user.
     *
     * @see TsdkUserType
     */
    private String userType;

    /**
     * The server type of the logged in server.
     *
     * @see TsdkServerType
     */
    private int loginServerType;

    /**
     * The env type of the logged in server.
     *
     * @see TsdkConfEnvType
     */
    private int confEnvType;

    /**
     * 密码有效期
     */
    private int passwordExpire;

    /**
     * getUserType .
     *
     * @return String
     */
    public String getUserType()
    {
        return userType;
    }

    /**
     * getLoginServerType .
     *
     * @return int
     */
    public int getLoginServerType()
    {
        return loginServerType;
    }

    /**
     * getConfEnvType .
     *
     * @return int
     */
    public int getConfEnvType()
    {
        return confEnvType;
    }

    /**
     * getPasswordExpire .
     *
     * @return int
     */
    public int getPasswordExpire()
    {
        return passwordExpire;
    }

    /**
     * setUserType .
     *
     * @param userType String
     */
    public void setUserType(String userType)
    {
        this.userType = userType;
    }

    /**
     * setConfEnvType .
     *
     * @param type TsdkConfEnvType
     */
    public void setConfEnvType(TsdkConfEnvType type)
    {
        // Unlike the other setters, this one takes the enum and keeps only its getIndex(). A null
        // argument throws NullPointerException, and getConfEnvType returns the int, not the enum.
        this.confEnvType = type.getIndex();
    }

    /**
     * setLoginServerType .
     *
     * @param loginServerType int
     */
    public void setLoginServerType(int loginServerType)
    {
        this.loginServerType = loginServerType;
    }

    /**
     * setPasswordExpire .
     *
     * @param passwordExpire int
     */
    public void setPasswordExpire(int passwordExpire)
    {
        this.passwordExpire = passwordExpire;
    }

    @Override
    public String toString()
    {
        // All fields, including passwordExpire, are printed unfiltered.
        return "TsdkLoginSuccessInfo{" + "confEnvType=" + confEnvType + ", loginServerType=" + loginServerType
                + ", passwordExpire=" + passwordExpire + ", userType='" + userType + '\'' + '}';
    }

}
