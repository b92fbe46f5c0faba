/*
 * Extends BaseResp's code and message with just two strings, an API version and a result string,
 * both null until set.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

public class IDAuthDataResp extends BaseResp {
    private String apiVersion;
    private String resStr;

    public String getApiVersion() {
        return apiVersion;
    }

    public String getResStr() {
        return resStr;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setResStr(String resStr) {
        this.resStr = resStr;
    }
}
