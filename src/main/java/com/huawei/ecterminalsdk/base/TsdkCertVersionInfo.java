/*
 * Holds three certificate version numbers together with a platform string, a user name and a
 * password, each behind a plain getter and setter. toString reports the version numbers and only
 * whether the credentials are present.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkCertVersionInfo {
    /**
     * The field names themselves start with "get", so the accessors come out as
     * getGetCaCertVersion and setGetCaCertVersion, and callers must use that doubled prefix.
     */
    private int getCaCertVersion;

    private int getClientCertVersion;

    private int getGmCertVersion;

    private String password;

    private String platform;
    private String userName;

    public int getGetCaCertVersion() {
        return getCaCertVersion;
    }

    public int getGetClientCertVersion() {
        return getClientCertVersion;
    }

    public int getGetGmCertVersion() {
        return getGmCertVersion;
    }

    public String getPassword() {
        return password;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUserName() {
        return userName;
    }

    public void setGetCaCertVersion(int getCaCertVersion) {
        this.getCaCertVersion = getCaCertVersion;
    }

    public void setGetClientCertVersion(int getClientCertVersion) {
        this.getClientCertVersion = getClientCertVersion;
    }

    public void setGetGmCertVersion(int getGmCertVersion) {
        this.getGmCertVersion = getGmCertVersion;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * For example, userName "" and password "abc" print as "userName=length = 0,
     * password=Non-empty"; platform is not printed.
     */
    @Override
    public String toString() {
        // credentials are only reported as null, empty or non-empty
        return "TsdkHttpsTlsParam{" +
                "userName=" +
                (userName == null ? "null" : userName.length() == 0 ? "length = 0" : "Non-empty") +
                ", password=" +
                (password == null ? "null" : password.length() == 0 ? "length = 0" : "Non-empty") +
                ", getCaCertVersion=" + getCaCertVersion +
                ", getClientCertVersion=" + getClientCertVersion +
                ", getGmCertVersion=" + getGmCertVersion +
                '}';
    }
}
