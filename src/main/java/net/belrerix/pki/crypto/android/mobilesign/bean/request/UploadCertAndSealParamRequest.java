/*
 * Carries a certificate and a seal for upload, together with a version, a token, an app status and
 * message and a handling time, all as text except the status.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean.request;

public class UploadCertAndSealParamRequest {
    /**
     * Most fields are private and reached only through accessors, but appStatus and appMessage are
     * public, so those two can also be written directly.
     */
    private String version;
    private String token;

    private String certContent;
    private String sealContent;

    /**
     * A primitive int, so it reads 0 until it is set, the same as an explicit 0.
     */
    public int appStatus;
    public String appMessage;
    private String dealTime;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCertContent(String certContent) {
        this.certContent = certContent;
    }

    public void setSealContent(String sealContent) {
        this.sealContent = sealContent;
    }

    public String getVersion() {
        return version;
    }

    public String getToken() {
        return token;
    }

    public String getCertContent() {
        return certContent;
    }

    public String getSealContent() {
        return sealContent;
    }

    public void setAppMessage(String appMessage) {
        this.appMessage = appMessage;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public String getAppMessage() {
        return appMessage;
    }

    public String getDealTime() {
        return dealTime;
    }

}
