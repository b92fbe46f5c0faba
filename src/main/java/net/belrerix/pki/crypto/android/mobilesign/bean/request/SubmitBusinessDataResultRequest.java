/*
 * Reports the outcome of processing business data: the format version, a list of data digests,
 * certificate content, an app-side status and message, a handling time and a session token.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean.request;

import java.util.List;

import net.belrerix.pki.crypto.android.constant.MobileSignBusinessDataModel;

public class SubmitBusinessDataResultRequest {
    public String version;

    /**
     * The setter stores the given list itself, so changes the caller makes afterwards show in this
     * request.
     */
    public List<MobileSignBusinessDataModel> dataAbstracts;  // 数据摘要信息
    public String certContent;

    /**
     * A primitive int, so it reads 0 until setAppStatus is called, and an unset status cannot be
     * told apart from an explicit 0.
     */
    public int appStatus;
    public String appMessage;
    /**
     * Held as text, unlike the Long in LogPushRequest; nothing here fixes its format.
     */
    public String dealTime;
    public String token;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCertContent(String certContent) {
        this.certContent = certContent;
    }

    public String getVersion() {
        return version;
    }

    public String getCertContent() {
        return certContent;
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

    public void setDataAbstracts(List<MobileSignBusinessDataModel> dataAbstracts) {
        this.dataAbstracts = dataAbstracts;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<MobileSignBusinessDataModel> getDataAbstracts() {
        return dataAbstracts;
    }

    public String getToken() {
        return token;
    }
}
