/*
 * Request record for obtaining certificates, holding a user name, a password, a tempUser flag, a
 * platform string, a save path and three 0/1 flags for CA, client and GM certificates. toString
 * prints the user name and password only as null, length = 0 or Non-empty.
 */
package com.huawei.ecterminalsdk.base;

/**
 *
 * 更新证书信息
 *
 */
public class TsdkUpdateCertInfo
{
    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String password;

    /**
     * 0:非面板账号
     * 1:面板账号
     */
    private int tempUser;

    /**
     * 与后台交互的媒体面
     */
    private String platform;

    /**
     * 证书保存路径
     */
    private String path;

    /**
     * 0:不获取CA证书
     * 1:获取CA证书
     */
    private int getCaCert;

    /**
     * 0:不获取客户端证书
     * 1:获取客户端证书
     */
    private int getClientCert;

    /**
     * 0:不获取国密证书
     * 1:获取国密证书
     */
    private int getGmCert;

    /**
     * The is-prefixed getters return the int flags as stored, not booleans, and the setters do not
     * reject values other than 0 or 1.
     */
    public int isGetCaCert() {
        return getCaCert;
    }

    public int isGetClientCert() {
        return getClientCert;
    }

    public int isGetGmCert() {
        return getGmCert;
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return path;
    }

    public String getPlatform() {
        return platform;
    }

    public int getTempUser() {
        return tempUser;
    }

    public String getUserName() {
        return userName;
    }

    public void setGetCaCert(int getCaCert) {
        this.getCaCert = getCaCert;
    }

    public void setGetClientCert(int getClientCert) {
        this.getClientCert = getClientCert;
    }

    public void setGetGmCert(int getGmCert) {
        this.getGmCert = getGmCert;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The path is stored as given; toString passes a non-null path through
     * TsdkLogHelper.sensitiveInfoFilter before printing it.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * tempUser is printed as a plain number in toString, like the three certificate flags, while
     * platform is not printed at all.
     */
    public void setTempUser(int tempUser) {
        this.tempUser = tempUser;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // For example, userName "u1" prints as Non-empty, password "" as length = 0, and a null
        // path as 'null'.
        return "TsdkUpdateCertInfo{"
                + "userName="
                + (userName == null ? "null" : (userName.length() == 0 ? "length = 0" : "Non-empty"))
                + ", password="
                + (password == null ? "null" : (password.length() == 0 ? "length = 0" : "Non-empty"))
                + ", tempUser="
                + tempUser
                + ", getCaCert="
                + getCaCert
                + ", getClientCert="
                + getClientCert
                + ", getGmCert="
                + getGmCert
                + ", path='"
                + (path != null ? (String) TsdkLogHelper.sensitiveInfoFilter(path).get() : "null")
                + '\''
                + '}';
    }

}
