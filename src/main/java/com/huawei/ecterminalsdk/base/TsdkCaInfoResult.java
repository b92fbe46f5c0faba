/*
 * Carries a CA device control result: response and result codes, a text description and an
 * optional TsdkCaInfo, all set and read through plain accessors.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 类描述：CA Device控制结果与CA设备信息通知消息
 */
public class TsdkCaInfoResult {
    /**
     * rsp, result and description default to 0, 0 and null until their setters run.
     */
    private int rsp;
    private int result;
    private String description;
    /**
     * ca的通知信息
     */
    private TsdkCaInfo caInfo;

    /**
     * Returns null until setCaInfo runs, so callers should check before reading issuer or
     * certificate text.
     */
    public TsdkCaInfo getCaInfo() {
        return caInfo;
    }

    public String getDescription() {
        return description;
    }

    public int getResult() {
        return result;
    }

    public int getRsp() {
        return rsp;
    }

    public void setCaInfo(TsdkCaInfo caInfo) {
        this.caInfo = caInfo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRsp(int rsp) {
        this.rsp = rsp;
    }
}
