/*
 * Carries the state of one call: ids, call state, conference id and passcode, peer name and
 * number, end reason, SIP account, several int flags and a pair of ssrc table bounds. Fields are
 * set one by one through setters and read back through getters. The call state can be set either
 * from a TsdkCallState, which stores its numeric index, or from a raw int. toString builds a log
 * line in which selected fields first pass through TsdkLogHelper.sensitiveInfoFilter.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkCallInfo {
    /**
     * No default is assigned, so bandWidth reads 0 until setBandWidth runs; the value is stored
     * and returned without conversion.
     */
    private int bandWidth;

    /**
     * 呼叫号
     */
    private int callId;

    /**
     * 呼叫状态
     */
    private int callState;

    /**
     * 会议号
     */
    private String confId;

    /**
     * 会议密码
     */
    private String confPasscode;

    /**
     * 是否为自动应答
     */
    private int isAutoAnswer;

    /**
     * 0：被叫，1：主叫
     */
    private int isCaller;

    /**
     * isFocus is an int like the other is-prefixed flags, so any number passed to setIsFocus is
     * kept as given.
     */
    private int isFocus;

    /**
     * 是否为SVC呼叫
     */
    private int isSvcCall;

    /**
     * 是否为视频呼叫
     */
    private int isVideoCall;

    /**
     * 对端名称
     */
    private String peerDisplayName;

    /**
     * 对端号码
     */
    private String peerNumber;

    /**
     * 错误码
     */
    private int reasonCode;

    /**
     * 结束原因描述
     */
    private String reasonDescription;

    /**
     * SIP账号ID
     */
    private int sipAccountId;

    /**
     * 级联码流表最后1路
     */
    private int ssrcTableEnd;

    /**
     * 级联码流表最前1路
     */
    private int ssrcTableStart;

    /**
     * 当前SVC呼叫会议类型
     */
    private int svcType;

    public int getBandWidth() {
        return bandWidth;
    }

    public int getCallId() {
        return callId;
    }

    /**
     * Returns the stored int, which is the TsdkCallState index when the enum setter was used;
     * TsdkCallState.enumOf maps it back, for example 3 to TSDK_E_CALL_STATE_LIVE, and yields null
     * for any index outside 0 to 6.
     */
    public int getCallState() {
        return callState;
    }

    public String getConfId() {
        return confId;
    }

    public String getConfPasscode() {
        return confPasscode;
    }

    public int getIsAutoAnswer() {
        return isAutoAnswer;
    }

    public int getIsCaller() {
        return isCaller;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public int getIsSvcCall() {
        return isSvcCall;
    }

    public int getIsVideoCall() {
        return isVideoCall;
    }

    public String getPeerDisplayName() {
        return peerDisplayName;
    }

    public String getPeerNumber() {
        return peerNumber;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public int getSipAccountId() {
        return sipAccountId;
    }

    public int getSsrcTableEnd() {
        return ssrcTableEnd;
    }

    public int getSsrcTableStart() {
        return ssrcTableStart;
    }

    public int getSvcType() {
        return svcType;
    }

    public void setBandWidth(int bandWidth) {
        this.bandWidth = bandWidth;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    /**
     * Stores state.getIndex() rather than the enum, so both setCallState overloads leave the field
     * in the same form: TSDK_E_CALL_STATE_HOLD stores 4, exactly as setCallState(4) would; a null
     * state throws NullPointerException at the getIndex call.
     */
    public void setCallState(TsdkCallState state) {
        this.callState = state.getIndex();
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setConfPasscode(String confPasscode) {
        this.confPasscode = confPasscode;
    }

    public void setIsAutoAnswer(int isAutoAnswer) {
        this.isAutoAnswer = isAutoAnswer;
    }

    public void setIsCaller(int isCaller) {
        this.isCaller = isCaller;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public void setIsSvcCall(int isSvcCall) {
        this.isSvcCall = isSvcCall;
    }

    public void setIsVideoCall(int isVideoCall) {
        this.isVideoCall = isVideoCall;
    }

    public void setPeerDisplayName(String peerDisplayName) {
        this.peerDisplayName = peerDisplayName;
    }

    public void setPeerNumber(String peerNumber) {
        this.peerNumber = peerNumber;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    public void setSipAccountId(int sipAccountId) {
        this.sipAccountId = sipAccountId;
    }

    public void setSsrcTableEnd(int ssrcTableEnd) {
        this.ssrcTableEnd = ssrcTableEnd;
    }

    public void setSsrcTableStart(int ssrcTableStart) {
        this.ssrcTableStart = ssrcTableStart;
    }

    public void setSvcType(int svcType) {
        this.svcType = svcType;
    }

    /**
     * peerDisplayName, callId, peerNumber, sipAccountId, isCaller and confId are wrapped in
     * TsdkLogHelper.sensitiveInfoFilter(...).get() before concatenation, the remaining values are
     * printed directly, and confPasscode is not printed at all.
     */
    @Override
    public String toString() {
        return "TsdkCallInfo{" +
                "isVideoCall=" + isVideoCall +
                ", reasonDescription='" + reasonDescription + '\'' +
                ", peerDisplayName='" + TsdkLogHelper.sensitiveInfoFilter(peerDisplayName).get() + '\'' +
                ", callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() +
                ", peerNumber='" + TsdkLogHelper.sensitiveInfoFilter(peerNumber).get() + '\'' +
                ", callState=" + callState +
                ", isAutoAnswer=" + isAutoAnswer +
                ", isFocus=" + isFocus +
                ", reasonCode=" + reasonCode +
                ", sipAccountId=" + TsdkLogHelper.sensitiveInfoFilter(sipAccountId).get() +
                ", isCaller=" + TsdkLogHelper.sensitiveInfoFilter(isCaller).get() +
                ", confId='" + TsdkLogHelper.sensitiveInfoFilter(confId).get() + '\'' +
                ", isSvcCall=" + isSvcCall +
                ", bandWidth=" + bandWidth +
                ", svcType=" + svcType +
                ", ssrcTableStart=" + ssrcTableStart +
                ", ssrcTableEnd=" + ssrcTableEnd +
                '}';
    }

    /**
     * Raw-int overload of setCallState; unlike the enum overload it accepts any number, including
     * values that TsdkCallState.enumOf cannot map and returns null for.
     */
    public void setCallState(int callState) {
        this.callState = callState;
    }
}
