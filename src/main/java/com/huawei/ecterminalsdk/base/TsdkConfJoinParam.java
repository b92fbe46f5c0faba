/*
 * Holds the access number and password used to join a conference through paired getters and
 * setters; toString prints only the access number, through TsdkLogHelper.sensitiveInfoFilter, and
 * leaves the password out.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkConfJoinParam {
    private String confPassword;
    private String accessNumber;


    public String getAccessNumber() {
        return accessNumber;
    }

    public String getConfPassword() {
        return confPassword;
    }

    public void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    public void setConfPassword(String confPassword) {
        this.confPassword = confPassword;
    }

    @Override
    public String toString() {
        return "TsdkConfJoinParam{" +
                "accessNumber='" + TsdkLogHelper.sensitiveInfoFilter(accessNumber).get() + '\'' +
                '}';
    }
}
