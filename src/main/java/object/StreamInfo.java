package object;

import telravia.common.TupBool;

/**
 * 流信息对象
 *
 */
public class StreamInfo {

    /**
     * Every field is public and starts at the Java default until a setter or a direct write
     * changes it: 0 for ints, null for strings and objects. No setter checks a range, so each int
     * field keeps whatever value the caller passes.
     */
    public int ulSipAccountID;
    public int ulCallID;
    public int enCallType;
    public int enCallState;
    public String acTelNum;
    public String acDomainIp;
    public String acDisplayName;
    public int ulReasonCode;
    public int bIsIn;
    public int bIsPassiveEnd;
    public int enAlertType;
    public int bIsAccept;
    public int bIsTimeout;
    public int bIsInLocalConf;
    public int bIsInBridgeConf;
    public int bCompletedElsewhere;
    public int bIsAutoAnswer;
    public int ulAutoAnswerTime;
    public int ulCause;
    public String szPresetMsg;
    public int bIsPaging;
    public int bHaveSDP;
    public int bIsPAIHeader;
    public int enUriType;
    public int bIsFwdCallForbidden;
    public int bIsFwdCall;
    public String acFwdFromNum;
    public String acFwdFromName;
    public String acTelNumTel;
    public String acDisplayNameTel;
    public int bIsShareLine;
    public int ulSCALineID;
    public int ulBossLineID;
    public int bIsReplace;
    public int ulReplaceID;
    public String acBossNum;
    public int ulRmtCtrl;
    public int ulSwitchId;
    public int bIsFocus;
    public String acServerConfType;
    public String acServerConfID;
    public int ulOrientType;
    public String acLocalAddr;
    public String acRemoteAddr;
    public int enAudioSendMode;
    public int enVideoSendMode;
    public int enDataSendMode;
    public int ulConfMediaType;
    public int enConfTopology; // 会议终端拓扑结构
    public int bIsRmtLyncTerminal; // 远端是否为lync端

    /**
     * These TupBool fields are separate from the int fields, and isEndCall has no int counterpart.
     * setIsIn(TupBool) writes isIn while setIsIn(int) writes bIsIn, so the argument type picks the
     * field. An int 0 or 1 never reaches isIn.
     */
    public TupBool isIn;
    public TupBool isEndCall;

    /**
     * These four fields and ctValue are read through get methods and are left out of
     * CallInfoToString.
     */
    public String localIP;
    public String localNum;
    public String remoteNum;
    public int ctValue;

    /**
     * The stream objects are held by reference and are null until set. CallInfoToString leaves
     * them out, so a logged string says nothing about the streams.
     */
    public AudioStreamInfo audioStreamInfo;
    /**
     * dataStreamInfo has the same VideoStreamInfo type as videoStreamInfo. Either object can
     * therefore be passed to either setter without a compile error.
     */
    public VideoStreamInfo dataStreamInfo;
    public VideoStreamInfo videoStreamInfo;

    /**
     * Builds one line of text from the fields ulSipAccountID through bIsRmtLyncTerminal, in
     * declaration order, between "TupCall_CallInfo[" and "]".
     */
    public String CallInfoToString () {

        // No separator sits between a label and its value or between pairs. With ulSipAccountID 3
        // and ulCallID 12 the text starts
        // "TupCall_CallInfo[ulSipAccountID3ulCallID12enCallType...". A null string prints as
        // "null". When a field is added, its label has to be added here by hand.
        return "TupCall_CallInfo[ulSipAccountID" + ulSipAccountID+
                "ulCallID" + ulCallID+
                "enCallType" + enCallType+
                "enCallState" + enCallState+
                "acTelNum" + acTelNum+
                "acDomainIp" + acDomainIp+
                "acDisplayName" + acDisplayName+
                "ulReasonCode" + ulReasonCode+
                "bIsIn" + bIsIn+
                "bIsPassiveEnd" + bIsPassiveEnd+
                "enAlertType" + enAlertType+
                "bIsAccept" + bIsAccept+
                "bIsTimeout" + bIsTimeout+
                "bIsInLocalConf" + bIsInLocalConf+
                "bIsInBridgeConf" + bIsInBridgeConf+
                "bCompletedElsewhere" + bCompletedElsewhere+
                "bIsAutoAnswer" + bIsAutoAnswer+
                "ulAutoAnswerTime" +ulAutoAnswerTime+
                "ulCause" +ulCause+
                "szPresetMsg" + szPresetMsg+
                "bIsPaging" + bIsPaging+
                "bHaveSDP" + bHaveSDP+
                "bIsPAIHeader" + bIsPAIHeader+
                "enUriType" + enUriType+
                "bIsFwdCallForbidden" + bIsFwdCallForbidden+
                "bIsFwdCall" + bIsFwdCall+
                "acFwdFromNum" + acFwdFromNum+
                "acFwdFromName" + acFwdFromName+
                "acTelNumTel" + acTelNumTel+
                "acDisplayNameTel" + acDisplayNameTel+
                "bIsShareLine" + bIsShareLine+
                "ulSCALineID" + ulSCALineID+
                "ulBossLineID" + ulBossLineID+
                "bIsReplace" + bIsReplace+
                "ulReplaceID" + ulReplaceID+
                "acBossNum" + acBossNum+
                "ulRmtCtrl" + ulRmtCtrl+
                "ulSwitchId" + ulSwitchId+
                "bIsFocus" + bIsFocus+
                "acServerConfType" + acServerConfType+
                "acServerConfID" + acServerConfID+
                "ulOrientType" +ulOrientType+
                "acLocalAddr" + acLocalAddr+
                "acRemoteAddr" + acRemoteAddr+
                "enAudioSendMode" + enAudioSendMode+
                "enVideoSendMode" + enVideoSendMode+
                "enDataSendMode" + enDataSendMode+
                "ulConfMediaType" + ulConfMediaType+
                "enConfTopology" + enConfTopology+
                "bIsRmtLyncTerminal" + bIsRmtLyncTerminal+
                "]";
    }

    /**
     * The get methods cover only the fields from isIn down and the three stream objects. The
     * prefixed fields are read directly or through the no-argument set methods further below.
     */
    public AudioStreamInfo getAudioStreamInfo() {
        return audioStreamInfo;
    }

    public int getCtValue() {
        return ctValue;
    }

    public VideoStreamInfo getDataStreamInfo() {
        return dataStreamInfo;
    }

    public TupBool getIsEndCall() {
        return isEndCall;
    }

    public TupBool getIsIn() {
        return isIn;
    }

    public String getLocalIP() {
        return localIP;
    }

    public String getLocalNum() {
        return localNum;
    }

    public String getRemoteNum() {
        return remoteNum;
    }

    public VideoStreamInfo getVideoStreamInfo() {
        return videoStreamInfo;
    }

    public String getDecodeProtocol() {
        return audioStreamInfo == null ? "" : audioStreamInfo.decodeProtocol;
    }

    public String getEncodeProtocol() {
        return audioStreamInfo == null ? "" : audioStreamInfo.encodeProtocol;
    }

    /**
     * @param enAlertType the enAlertType to set
     */
    public void setAlertType(int enAlertType) {
        this.enAlertType = enAlertType;
    }

    /**
     * @param enAudioSendMode the enAudioSendMode to set
     */
    public void setAudioSendMode(int enAudioSendMode) {
        this.enAudioSendMode = enAudioSendMode;
    }

    /**
     * @param audioStreamInfo the audioStreamInfo to set
     */
    public void setAudioStreamInfo(AudioStreamInfo audioStreamInfo) {
        // Stores the reference it is given, so later changes the caller makes to that object show
        // through here.
        this.audioStreamInfo = audioStreamInfo;
    }

    /**
     * @param ulAutoAnswerTime the ulAutoAnswerTime to set
     */
    public void setAutoAnswerTime(int ulAutoAnswerTime) {
        this.ulAutoAnswerTime = ulAutoAnswerTime;
    }

    /**
     * @param acBossNum the acBossNum to set
     */
    public void setBossNum(String acBossNum) {
        this.acBossNum = acBossNum;
    }

    /**
     * @param ulCallID the ulCallID to set
     */
    public void setCallID(int ulCallID) {
        this.ulCallID = ulCallID;
    }

    /**
     * @param enCallState the enCallState to set
     */
    public void setCallState(int enCallState) {
        this.enCallState = enCallState;
    }

    /**
     * @param enCallType the enCallType to set
     */
    public void setCallType(int enCallType) {
        this.enCallType = enCallType;
    }

    /**
     * @param ulCause the ulCause to set
     */
    public void setCause(int ulCause) {
        this.ulCause = ulCause;
    }

    /**
     * @param bCompletedElsewhere the bCompletedElsewhere to set
     */
    public void setCompletedElsewhere(int bCompletedElsewhere) {
        this.bCompletedElsewhere = bCompletedElsewhere;
    }

    /**
     * @param ulConfMediaType the ulConfMediaType to set
     */
    public void setConfMediaType(int ulConfMediaType) {
        this.ulConfMediaType = ulConfMediaType;
    }

    /**
     * @param enConfTopology the enConfTopology to set
     */
    public void setConfTopology(int enConfTopology) {
        this.enConfTopology = enConfTopology;
    }

    /**
     * @param ctValue the ctValue to set
     */
    public void setCtValue(int ctValue) {
        this.ctValue = ctValue;
    }

    /**
     * @param enDataSendMode the enDataSendMode to set
     */
    public void setDataSendMode(int enDataSendMode) {
        this.enDataSendMode = enDataSendMode;
    }

    /**
     * @param dataStreamInfo the dataStreamInfo to set
     */
    public void setDataStreamInfo(VideoStreamInfo dataStreamInfo) {
        // Also stores the reference as given. The same object may be passed here and to
        // setVideoStreamInfo, and both fields then point to it.
        this.dataStreamInfo = dataStreamInfo;
    }

    /**
     * @param acDisplayName the acDisplayName to set
     */
    public void setDisplayName(String acDisplayName) {
        this.acDisplayName = acDisplayName;
    }

    /**
     * @param acDisplayNameTel the acDisplayNameTel to set
     */
    public void setDisplayNameTel(String acDisplayNameTel) {
        this.acDisplayNameTel = acDisplayNameTel;
    }

    /**
     * @param acDomainIp the acDomainIp to set
     */
    public void setDomainIp(String acDomainIp) {
        this.acDomainIp = acDomainIp;
    }

    /**
     * @param acFwdFromName the acFwdFromName to set
     */
    public void setFwdFromName(String acFwdFromName) {
        this.acFwdFromName = acFwdFromName;
    }

    /**
     * @param acFwdFromNum the acFwdFromNum to set
     */
    public void setFwdFromNum(String acFwdFromNum) {
        this.acFwdFromNum = acFwdFromNum;
    }

    /**
     * @param bHaveSDP the bHaveSDP to set
     */
    public void setHaveSDP(int bHaveSDP) {
        this.bHaveSDP = bHaveSDP;
    }

    /**
     * @param bIsAccept the bIsAccept to set
     */
    public void setIsAccept(int bIsAccept) {
        this.bIsAccept = bIsAccept;
    }

    /**
     * @param bIsAutoAnswer the bIsAutoAnswer to set
     */
    public void setIsAutoAnswer(int bIsAutoAnswer) {
        this.bIsAutoAnswer = bIsAutoAnswer;
    }

    /**
     * @param isEndCall the isEndCall to set
     */
    public void setIsEndCall(TupBool isEndCall) {
        this.isEndCall = isEndCall;
    }

    /**
     * @param bIsFocus the bIsFocus to set
     */
    public void setIsFocus(int bIsFocus) {
        this.bIsFocus = bIsFocus;
    }

    /**
     * @param bIsFwdCall the bIsFwdCall to set
     */
    public void setIsFwdCall(int bIsFwdCall) {
        this.bIsFwdCall = bIsFwdCall;
    }

    /**
     * @param bIsFwdCallForbidden the bIsFwdCallForbidden to set
     */
    public void setIsFwdCallForbidden(int bIsFwdCallForbidden) {
        this.bIsFwdCallForbidden = bIsFwdCallForbidden;
    }

    /**
     * @param bIsIn the bIsIn to set
     */
    public void setIsIn(int bIsIn) {
        // Writes the int bIsIn only; the TupBool isIn keeps its value.
        this.bIsIn = bIsIn;
    }

    /**
     * @param bIsInBridgeConf the bIsInBridgeConf to set
     */
    public void setIsInBridgeConf(int bIsInBridgeConf) {
        this.bIsInBridgeConf = bIsInBridgeConf;
    }

    /**
     * @param bIsInLocalConf the bIsInLocalConf to set
     */
    public void setIsInLocalConf(int bIsInLocalConf) {
        this.bIsInLocalConf = bIsInLocalConf;
    }

    /**
     * @param bIsPAIHeader the bIsPAIHeader to set
     */
    public void setIsPAIHeader(int bIsPAIHeader) {
        this.bIsPAIHeader = bIsPAIHeader;
    }

    /**
     * @param bIsPaging the bIsPaging to set
     */
    public void setIsPaging(int bIsPaging) {
        this.bIsPaging = bIsPaging;
    }

    /**
     * @param bIsPassiveEnd the bIsPassiveEnd to set
     */
    public void setIsPassiveEnd(int bIsPassiveEnd) {
        this.bIsPassiveEnd = bIsPassiveEnd;
    }

    /**
     * @param bIsReplace the bIsReplace to set
     */
    public void setIsReplace(int bIsReplace) {
        this.bIsReplace = bIsReplace;
    }

    /**
     * @param bIsRmtLyncTerminal the bIsRmtLyncTerminal to set
     */
    public void setIsRmtLyncTerminal(int bIsRmtLyncTerminal) {
        this.bIsRmtLyncTerminal = bIsRmtLyncTerminal;
    }

    /**
     * @param bIsShareLine the bIsShareLine to set
     */
    public void setIsShareLine(int bIsShareLine) {
        this.bIsShareLine = bIsShareLine;
    }

    /**
     * @param bIsTimeout the bIsTimeout to set
     */
    public void setIsTimeout(int bIsTimeout) {
        this.bIsTimeout = bIsTimeout;
    }

    /**
     * @param acLocalAddr the acLocalAddr to set
     */
    public void setLocalAddr(String acLocalAddr) {
        this.acLocalAddr = acLocalAddr;
    }

    /**
     * @param localIP the localIP to set
     */
    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    /**
     * @param localNum the localNum to set
     */
    public void setLocalNum(String localNum) {
        this.localNum = localNum;
    }

    /**
     * @param ulOrientType the ulOrientType to set
     */
    public void setOrientType(int ulOrientType) {
        this.ulOrientType = ulOrientType;
    }

    /**
     * @param szPresetMsg the szPresetMsg to set
     */
    public void setPresetMsg(String szPresetMsg) {
        this.szPresetMsg = szPresetMsg;
    }

    /**
     * @param ulReasonCode the ulReasonCode to set
     */
    public void setReasonCode(int ulReasonCode) {
        this.ulReasonCode = ulReasonCode;
    }

    /**
     * @param acRemoteAddr the acRemoteAddr to set
     */
    public void setRemoteAddr(String acRemoteAddr) {
        this.acRemoteAddr = acRemoteAddr;
    }

    /**
     * @param remoteNum the remoteNum to set
     */
    public void setRemoteNum(String remoteNum) {
        this.remoteNum = remoteNum;
    }

    /**
     * @param ulReplaceID the ulReplaceID to set
     */
    public void setReplaceID(int ulReplaceID) {
        this.ulReplaceID = ulReplaceID;
    }

    /**
     * @param ulRmtCtrl the ulRmtCtrl to set
     */
    public void setRmtCtrl(int ulRmtCtrl) {
        this.ulRmtCtrl = ulRmtCtrl;
    }

    /**
     * @param ulSCALineID the ulSCALineID to set
     */
    public void setSCALineID(int ulSCALineID) {
        this.ulSCALineID = ulSCALineID;
    }

    /**
     * @param acServerConfID the acServerConfID to set
     */
    public void setServerConfID(String acServerConfID) {
        this.acServerConfID = acServerConfID;
    }

    /**
     * @param acServerConfType the acServerConfType to set
     */
    public void setServerConfType(String acServerConfType) {
        this.acServerConfType = acServerConfType;
    }

    /**
     * @param ulSipAccountID the ulSipAccountID to set
     */
    public void setSipAccountID(int ulSipAccountID) {
        this.ulSipAccountID = ulSipAccountID;
    }

    /**
     * @param ulSwitchId the ulSwitchId to set
     */
    public void setSwitchId(int ulSwitchId) {
        this.ulSwitchId = ulSwitchId;
    }

    /**
     * @param acTelNum the acTelNum to set
     */
    public void setTelNum(String acTelNum) {
        this.acTelNum = acTelNum;
    }

    /**
     * @param acTelNumTel the acTelNumTel to set
     */
    public void setTelNumTel(String acTelNumTel) {
        this.acTelNumTel = acTelNumTel;
    }

    /**
     * @param enUriType the enUriType to set
     */
    public void setUriType(int enUriType) {
        this.enUriType = enUriType;
    }

    /**
     * @param enVideoSendMode the enVideoSendMode to set
     */
    public void setVideoSendMode(int enVideoSendMode) {
        this.enVideoSendMode = enVideoSendMode;
    }

    /**
     * @param videoStreamInfo the videoStreamInfo to set
     */
    public void setVideoStreamInfo(VideoStreamInfo videoStreamInfo) {
        this.videoStreamInfo = videoStreamInfo;
    }

    /**
     * @param ulBossLineID the ulBossLineID to set
     */
    public void setossLineID(int ulBossLineID) {
        // Writes ulBossLineID. Callers must use the name setossLineID exactly as spelled.
        this.ulBossLineID = ulBossLineID;
    }

    /**
     * @return the enAlertType
     */
    public int setAlertType() {
        // From here on, each set method that takes no argument returns its field and changes
        // nothing. It overloads the one-argument setter of the same name, so whether an argument
        // is passed decides between reading and writing.
        return enAlertType;
    }

    /**
     * @return the enAudioSendMode
     */
    public int setAudioSendMode() {
        return enAudioSendMode;
    }

    /**
     * @return the ulAutoAnswerTime
     */
    public int setAutoAnswerTime() {
        return ulAutoAnswerTime;
    }

    /**
     * @return the acBossNum
     */
    public String setBossNum() {
        return acBossNum;
    }

    /**
     * @return the ulCallID
     */
    public int setCallID() {
        return ulCallID;
    }

    /**
     * @return the enCallState
     */
    public int setCallState() {
        return enCallState;
    }

    /**
     * @return the enCallType
     */
    public int setCallType() {
        return enCallType;
    }

    /**
     * @return the ulCause
     */
    public int setCause() {
        return ulCause;
    }

    /**
     * @return the bCompletedElsewhere
     */
    public int setCompletedElsewhere() {
        return bCompletedElsewhere;
    }

    /**
     * @return the ulConfMediaType
     */
    public int setConfMediaType() {
        return ulConfMediaType;
    }

    /**
     * @return the enConfTopology
     */
    public int setConfTopology() {
        return enConfTopology;
    }

    /**
     * @return the enDataSendMode
     */
    public int setDataSendMode() {
        return enDataSendMode;
    }

    /**
     * @return the acDisplayName
     */
    public String setDisplayName() {
        return acDisplayName;
    }

    /**
     * @return the acDisplayNameTel
     */
    public String setDisplayNameTel() {
        return acDisplayNameTel;
    }

    /**
     * @return the acDomainIp
     */
    public String setDomainIp() {
        return acDomainIp;
    }

    /**
     * @return the acFwdFromName
     */
    public String setFwdFromName() {
        return acFwdFromName;
    }

    /**
     * @return the acFwdFromNum
     */
    public String setFwdFromNum() {
        return acFwdFromNum;
    }

    /**
     * @return the bHaveSDP
     */
    public int setHaveSDP() {
        return bHaveSDP;
    }

    /**
     * @return the bIsAccept
     */
    public int setIsAccept() {
        return bIsAccept;
    }

    /**
     * @return the bIsAutoAnswer
     */
    public int setIsAutoAnswer() {
        return bIsAutoAnswer;
    }

    /**
     * @return the bIsFocus
     */
    public int setIsFocus() {
        return bIsFocus;
    }

    /**
     * @return the bIsFwdCall
     */
    public int setIsFwdCall() {
        return bIsFwdCall;
    }

    /**
     * @return the bIsFwdCallForbidden
     */
    public int setIsFwdCallForbidden() {
        return bIsFwdCallForbidden;
    }

    /**
     * @return the bIsIn
     */
    public int setIsIn() {
        // Returns the int bIsIn. getIsIn returns the separate TupBool isIn, and nothing in this
        // class keeps the two in step.
        return bIsIn;
    }

    /**
     * @return the bIsInBridgeConf
     */
    public int setIsInBridgeConf() {
        return bIsInBridgeConf;
    }

    /**
     * @return the bIsInLocalConf
     */
    public int setIsInLocalConf() {
        return bIsInLocalConf;
    }

    /**
     * @return the bIsPAIHeader
     */
    public int setIsPAIHeader() {
        return bIsPAIHeader;
    }

    /**
     * @return the bIsPaging
     */
    public int setIsPaging() {
        return bIsPaging;
    }

    /**
     * @return the bIsPassiveEnd
     */
    public int setIsPassiveEnd() {
        return bIsPassiveEnd;
    }

    /**
     * @return the bIsReplace
     */
    public int setIsReplace() {
        return bIsReplace;
    }

    /**
     * @return the bIsShareLine
     */
    public int setIsShareLine() {
        return bIsShareLine;
    }

    /**
     * @return the bIsTimeout
     */
    public int setIsTimeout() {
        return bIsTimeout;
    }

    /**
     * @return the acLocalAddr
     */
    public String setLocalAddr() {
        return acLocalAddr;
    }

    /**
     * @return the ulOrientType
     */
    public int setOrientType() {
        return ulOrientType;
    }

    /**
     * @return the szPresetMsg
     */
    public String setPresetMsg() {
        return szPresetMsg;
    }

    /**
     * @return the ulReasonCode
     */
    public int setReasonCode() {
        return ulReasonCode;
    }

    /**
     * @return the acRemoteAddr
     */
    public String setRemoteAddr() {
        return acRemoteAddr;
    }

    /**
     * @return the ulReplaceID
     */
    public int setReplaceID() {
        return ulReplaceID;
    }

    /**
     * @return the ulRmtCtrl
     */
    public int setRmtCtrl() {
        return ulRmtCtrl;
    }

    /**
     * @return the ulSCALineID
     */
    public int setSCALineID() {
        return ulSCALineID;
    }

    /**
     * @return the acServerConfID
     */
    public String setServerConfID() {
        return acServerConfID;
    }

    /**
     * @return the acServerConfType
     */
    public String setServerConfType() {
        return acServerConfType;
    }

    /**
     * @return the ulSipAccountID
     */
    public int setSipAccountID() {
        return ulSipAccountID;
    }

    /**
     * @return the ulSwitchId
     */
    public int setSwitchId() {
        return ulSwitchId;
    }

    /**
     * @return the acTelNum
     */
    public String setTelNum() {
        return acTelNum;
    }

    /**
     * @return the acTelNumTel
     */
    public String setTelNumTel() {
        return acTelNumTel;
    }

    /**
     * @return the enUriType
     */
    public int setUriType() {
        return enUriType;
    }

    /**
     * @return the enVideoSendMode
     */
    public int setVideoSendMode() {
        return enVideoSendMode;
    }

    /**
     * @return the ulBossLineID
     */
    public int setossLineID() {
        // Returns ulBossLineID and pairs with setossLineID(int) above.
        return ulBossLineID;
    }

    /**
     * @param isIn the isIn to set
     */
    public void setIsIn(TupBool isIn) {
        // Writes only the TupBool isIn and leaves bIsIn as it was.
        this.isIn = isIn;
    }
}
