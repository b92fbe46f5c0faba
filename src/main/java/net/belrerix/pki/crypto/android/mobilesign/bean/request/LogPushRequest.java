/*
 * Holds one log entry for pushing: when it was handled, the seal type, the log text, who made the
 * update, the login type, the application's code and name, and the certificate content. Each value
 * is a public field with a getter and setter over that same field, and none of them checks its
 * input.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean.request;

public class LogPushRequest {

    /**
     * Boxed Long rather than long, so it is null until set; SubmitBusinessDataResultRequest keeps
     * its dealTime as a String instead.
     */
    public Long dealTime; // 时间毫秒数
    public Integer sealType;
    public String requestContent;  // 日志数据信息

    /**
     * Boxed like the other numeric codes here, so an unset value reads as null, not 0.
     */
    public Integer source; // 更新方
    public Integer type; // 登录类型
    public String applicationCode; // 软件的标识
    public String applicationName; // applicationName
    public String certContent; // 证书内容

    public String getApplicationCode() {
        return applicationCode;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getCertContent() {
        return certContent;
    }

    public Long getDealTime() {
        return dealTime;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public Integer getSealType() {
        return sealType;
    }

    public Integer getSource() {
        return source;
    }

    public Integer getType() {
        return type;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setCertContent(String certContent) {
        this.certContent = certContent;
    }

    public void setDealTime(Long dealTime) {
        this.dealTime = dealTime;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    public void setSealType(Integer sealType) {
        this.sealType = sealType;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
