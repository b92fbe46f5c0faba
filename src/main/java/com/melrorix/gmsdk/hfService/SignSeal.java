/*
 * Describes one signing request: which seal to use, the data to be signed, the calling system and
 * a request number that tags the record.
 */
package com.melrorix.gmsdk.hfService;

/**
 * 描述: 原文签名实体
 */
public class SignSeal {
    /** 印章编码 */
    private String sealId;
    /** 需要签章的数据信息 */
    private String staySignData;
    /** 系统标识名 */
    private String systemId;
    /** 业务类型 用来标识该笔记录 */
    private String signRequestNum;

    public String getSealId() {
        return sealId;
    }

    public String getSignRequestNum() {
        return signRequestNum;
    }

    public String getStaySignData() {
        return staySignData;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSealId(String sealId) {
        this.sealId = sealId;
    }

    public void setSignRequestNum(String signRequestNum) {
        this.signRequestNum = signRequestNum;
    }

    public void setStaySignData(String staySignData) {
        this.staySignData = staySignData;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    /**
     * Sets only the seal and the data; systemId and signRequestNum stay null until their setters
     * are called, so callers that need them must set them afterwards.
     */
    public SignSeal(String sealId, String staySignData) {
        this.sealId = sealId;
        this.staySignData = staySignData;
    }

    public SignSeal() {
    }
}
