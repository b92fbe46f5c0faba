/*
 * Request holder for three strings (an app id, an lvdtType and a platform), each set and read
 * through plain accessors with no checks, so unset values stay null.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

public class LicenseBean extends BaseBean {
    private String appId;
    private String lvdtType;
    private String platform;

    public String getAppId() {
        return appId;
    }

    public String getLvdtType() {
        return lvdtType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLvdtType(String lvdtType) {
        this.lvdtType = lvdtType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
