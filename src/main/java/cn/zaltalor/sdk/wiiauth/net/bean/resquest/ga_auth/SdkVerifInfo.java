/*
 * Holds an app id and app signature, both set by callers.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest.ga_auth;

public class SdkVerifInfo {
    //APPID
    private String appId;
    private String appSignature;

    /**
     * Preset at construction and given no getter or setter, so every instance keeps this value.
     */
    private String platform = "android";

    public String getAppId() {
        return appId;
    }

    public String getAppSignature() {
        return appSignature;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }
}
