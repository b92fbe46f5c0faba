/*
 * Models one call as a numeric callId plus many attribute fields, and turns call-control requests
 * into native calls keyed by that id. The void setters only store values and never reach native
 * code, so the fields hold whatever the owner last wrote rather than live call state. Every
 * operation method, including the set-prefixed ones that return int, passes this.callId to a
 * private native method and returns its int result unchanged. Three query methods fetch a string
 * from native code, skip empty or null results, and parse the rest through TupParser. Because the
 * id is read at call time, it must be set by the two-argument constructor or by setCallId before
 * any operation runs.
 */
package mimenia;

import common.ConfTopologyType;
import telravia.common.Log;
import common.MediaSendMode;
import common.VideoWndType;

import object.MediaDirection;
import object.StreamInfo;
import object.VideoRenderInfo;

/**
 * Nothing here is synchronized, and operations do not update fields, so after acceptCall or
 * endCall the stored callState still holds its previous value until setCallState is called.
 */
public class TupCall 
{
    /**
     * Key passed as the first argument of every native call; it stays 0 after the no-arg
     * constructor, and changing it sends all later operations to a different call.
     */
    private int callId;

    private int callType;

    /**
     * Stored exactly as given; the class never compares it with any state value.
     */
    private int callState;

    private int sipAccountID;
    
    private String fromNumber;

    private String toNumber;

    private String fromDisplayName;
    
    /**
     * This flag and isNormalCall are real booleans, unlike the is-prefixed int fields below, so
     * toString prints them as true or false.
     */
    private boolean isCaller;
    
    private boolean isNormalCall;
    
    private int reasonCode;
    
    /**
     * This and the other is-prefixed int fields keep whatever int the setter receives; no code
     * here tests them against 0 or 1, so any value passes through to the getters and toString.
     */
    private int isIn;

    private int isPassiveEnd;

    private int alertType;
    
    private int isAccept;

    private int isTimeout;

    private int isInLocalConf;

    private int isInBridgeConf;
    
    private int completedElsewhere;
 
    private int isAutoAnswer;
    /**
     * Read only by its getter and toString; no code here acts on it.
     */
    private int autoAnswerTime;
    
    private int cause;
    
    private String presetMsg;
    
    private int isPaging;
    
    private int haveSDP;

    private int uriType;
    
    private int isFwdCallForbidden;

    private int isFwdCall;

    private String fwdFromNum;

    private String fwdFromName;

    /**
     * telNumTel appears in toString, but telNumber declared below does not.
     */
    private String telNumTel;

    private String telNumber;

    private String displayNameTel;

    private int isShareLine;
    
    private int scaLineId;

    private int bossLineId;
    
    private int isReplace;

    private int replaceId;

    private String bossNum;
    
    private int rmtCtrl;

    private int switchId;

    private int isFocus;

    private String serverConfType;

    private String serverConfID;

    private int orientType;

    private String localAddr;

    private String remoteAddr;
    
    private int startCallResult;

    /**
     * Filled through setModifyVideoResult, whose parameter is named errcode.
     */
    private int modifyVideoResult;

    /**
     * Read and written through getIsviedo and setIsviedo, using the name as it stands.
     */
    private int isviedo;

    private int mediaType;

    private int event;

    private int route;

    private int operation;

    /**
     * No method here reads this value; setMobileVideoRender sends its own VideoRenderInfo and
     * leaves this field untouched.
     */
    private int renderHanle;
    
    private int videoType;
    
    private int videoWidth;
    
    private int videoHeight;
    
    /**
     * The four codec-name fields hold stored values only; getEncodeProtocol and getDecodeProtocol
     * ignore them and query native statistics on every call.
     */
    private String audioCodecName;
    
    private String audioDecodecName;
    
    private String videoCodecName;
    
    private String videoDecodecName;
    
    /**
     * reinvite and callReinvite do not read this field, and toString leaves it out.
     */
    private int reinvieType;
    
    /**
     * Reached through getConfTopology and setConfTopology rather than accessors named after the
     * field.
     */
    private ConfTopologyType confTopologyType;
    
    private String confSubject;
    
    private String remoteURI;
    
    /**
     * The three MediaSendMode fields start as null and are not printed by toString.
     */
    private MediaSendMode audioSendMode;
    
    private MediaSendMode videoSendMode;
    
    private MediaSendMode dataSendMode;

    private int confMediaType;
    
    /**
     * Reached through getPAIHeader and setPAIHeader.
     */
    private int isPAIHeader;

    private int isRmtHangup;
    
    private int havePEM;
    
    /**
     * Reached through getRmtEndCallReason and setRmtEndCallReason.
     */
    private String acRmtEndCallReason;

    /**
     * The three ctd-prefixed fields are stored and returned only, and toString omits them.
     */
    private int ctdCallId;

    private String ctdCalleeNum;

    private String ctdCallerNum;
    
    
    /**
     * Leaves callId at 0, every int at 0, the booleans false and all references null.
     */
    public TupCall() 
    {
         
    }

    /**
     * Sets only the id and type; every other field keeps its default until a setter runs.
     */
    public TupCall(int callId, int callType) 
    {
        this.callId = callId;
        this.callType = callType;
    }
    

    /**
     * The type argument goes to native code unchanged, and no field is updated from the result.
     */
    public int acceptCall(int type)
    {

        return tupAcceptCall(this.callId, type);
    }

    /**
     * Starts a video request on this call; replyAddVideo answers one instead, through a different
     * native method.
     */
    public int addVideo()
    {
        return tupAddVideo(this.callId);
    }

    public int alertingCall()
    {
        return tupAlertingCall(this.callId);
    }

    /**
     * The destination string is forwarded without any check, so validating its format is left to
     * the native layer.
     */
    public int blindTransfer(String dstUrl)
    {
        return tupBlindTransfer(this.callId, dstUrl);
    }

    /**
     * Uses tupCallReinvite, a different native method from the tupReinvite used by reinvite,
     * although both take only the call id.
     */
    public int callReinvite()
    {
        return tupCallReinvite(this.callId);
    }

    public int delVideo()
    {
        return tupDelVideo(this.callId);
    }

    public int divertCall(String dstUrl)
    {
        return tupDivertCall(this.callId, dstUrl);
    }

    /**
     * Neither the id nor any field is cleared, so the object can still issue native calls for the
     * same id afterward.
     */
    public int endCall()
    {
        return tupEndCall(this.callId);
    }

    public int getAlertType()
    {
        return alertType;
    }

    public String getAudioCodecName()
    {
        return audioCodecName;
    }

    public String getAudioDecodecName()
    {
        return audioDecodecName;
    }

    public MediaSendMode getAudioSendMode()
    {
        return audioSendMode;
    }

    public int getAutoAnswerTime()
    {
        return autoAnswerTime;
    }

    public int getBossLineId()
    {
        return bossLineId;
    }

    public String getBossNum()
    {
        return bossNum;
    }

    public int getCallId()
    {
        return callId;
    }

    /**
     * Returns null when native code yields nothing, so callers must check for null before using
     * the StreamInfo.
     */
    public StreamInfo getCallInfo()
    {
        // The second argument is fixed at 1; this class has no other caller of tupGetCallInfo.
        String jsonCallInfo = tupGetCallInfo(this.callId, 1);
        // Checking null first keeps equals from being called on a null reference; an empty string
        // is treated the same as null.
        if (jsonCallInfo != null && !jsonCallInfo.equals("")) {
            // The raw string is logged before parsing, so it still shows up in the log even if
            // parsing fails.
            Log.w("huawei", jsonCallInfo);
            return TupParser.parseCallInfo(jsonCallInfo);
        }

        return null;
    }

    public int getCallState()
    {
        return callState;
    }

    public int getCallType()
    {
        return callType;
    }

    public int getCause()
    {
        return cause;
    }

    /**
     * Fetches fresh statistics on every call and parses them with parseChannelInfo, returning null
     * when native code returns null or "".
     */
    public StreamInfo getChannelInfo()
    {
        // The same native statistics call also feeds getDecodeProtocol and getEncodeProtocol,
        // which each make their own fetch.
        String statics = tupGetCallStatics(this.callId);
        if (statics != null && !statics.equals("")) {
            Log.w("huawei", statics);
            return TupParser.parseChannelInfo(statics);
        }

        return null;
    }

    public int getCompletedElsewhere()
    {
        return completedElsewhere;
    }

    public int getConfMediaType()
    {
        return confMediaType;
    }

    public String getConfSubject()
    {
        return confSubject;
    }

    public ConfTopologyType getConfTopology()
    {
        return confTopologyType;
    }

    public int getCtdCallId()
    {
        return ctdCallId;
    }

    public String getCtdCalleeNum()
    {
        return ctdCalleeNum;
    }

    public String getCtdCallerNum()
    {
        return ctdCallerNum;
    }

    public MediaSendMode getDataSendMode()
    {
        return dataSendMode;
    }

    /**
     * Unlike getChannelInfo, this returns "" rather than null on failure, so an empty result can
     * mean either no statistics or an empty protocol field.
     */
    public String getDecodeProtocol()
    {
        String statics = tupGetCallStatics(this.callId);
        // Like getChannelInfo, this tests for null and the empty string.
        if (statics != null && !statics.equals("")) {
            // Parses with paserStreamInfo, a different parser from the one getChannelInfo uses on
            // the same statistics string.
            StreamInfo streamInfo = TupParser.paserStreamInfo(statics);
            return streamInfo.getDecodeProtocol();
        }

        // Only this failure path is logged; a successful read produces no log output.
        Log.d("huawei", "getDecodeProtocol fail");
        return "";
    }

    public String getDisplayNameTel()
    {
        return displayNameTel;
    }

    /**
     * Follows the same steps as getDecodeProtocol, so reading both protocols costs two native
     * fetches and two parses, and the two results can come from different moments.
     */
    public String getEncodeProtocol()
    {
        String statics = tupGetCallStatics(this.callId);
        if (statics != null && !statics.equals("")) {
            StreamInfo streamInfo = TupParser.paserStreamInfo(statics);
            return streamInfo.getEncodeProtocol();
        }

        Log.d("huawei", "getEncodeProtocol fail");
        return "";
    }

    public int getEvent()
    {
        return event;
    }

    public String getFromDisplayName()
    {
        return fromDisplayName;
    }

    public String getFromNumber()
    {
        return fromNumber;
    }

    public String getFwdFromName()
    {
        return fwdFromName;
    }

    public String getFwdFromNum()
    {
        return fwdFromNum;
    }

    public int getHavePEM()
    {
        return havePEM;
    }

    public int getHaveSDP()
    {
        return haveSDP;
    }

    public int getIsAccept()
    {
        return isAccept;
    }

    public int getIsAutoAnswer()
    {
        return isAutoAnswer;
    }

    public int getIsFocus()
    {
        return isFocus;
    }

    public int getIsFwdCall()
    {
        return isFwdCall;
    }

    public int getIsFwdCallForbidden()
    {
        return isFwdCallForbidden;
    }

    public int getIsIn()
    {
        return isIn;
    }

    public int getIsInBridgeConf()
    {
        return isInBridgeConf;
    }

    public int getIsInLocalConf()
    {
        return isInLocalConf;
    }

    public int getIsPaging()
    {
        return isPaging;
    }

    public int getIsPassiveEnd()
    {
        return isPassiveEnd;
    }

    public int getIsReplace()
    {
        return isReplace;
    }

    public int getIsRmtHangup()
    {
        return isRmtHangup;
    }

    public int getIsShareLine()
    {
        return isShareLine;
    }

    public int getIsTimeout()
    {
        return isTimeout;
    }

    public int getIsviedo()
    {
        return isviedo;
    }

    public String getLocalAddr()
    {
        return localAddr;
    }

    public int getMediaType()
    {
        return mediaType;
    }

    public int getModifyVideoResult()
    {
        return modifyVideoResult;
    }

    public int getOperation()
    {
        return operation;
    }

    public int getOrientType()
    {
        return orientType;
    }

    /**
     * Returns the isPAIHeader field.
     */
    public int getPAIHeader()
    {
        return isPAIHeader;
    }

    public String getPresetMsg()
    {
        return presetMsg;
    }

    public int getReasonCode()
    {
        return reasonCode;
    }

    public int getReinvieType()
    {
        return reinvieType;
    }

    public String getRemoteAddr()
    {
        return remoteAddr;
    }

    public String getRemoteURI()
    {
        return remoteURI;
    }

    public int getRenderHanle()
    {
        return renderHanle;
    }

    public int getReplaceId()
    {
        return replaceId;
    }

    public int getRmtCtrl()
    {
        return rmtCtrl;
    }

    /**
     * Returns the acRmtEndCallReason field.
     */
    public String getRmtEndCallReason()
    {
        return acRmtEndCallReason;
    }

    public int getRoute()
    {
        return route;
    }

    public int getScaLineId()
    {
        return scaLineId;
    }

    public String getServerConfID()
    {
        return serverConfID;
    }

    public String getServerConfType()
    {
        return serverConfType;
    }

    public int getSipAccountID()
    {
        return sipAccountID;
    }

    public int getStartCallResult()
    {
        return startCallResult;
    }

    public int getSwitchId()
    {
        return switchId;
    }

    public String getTelNumTel()
    {
        return telNumTel;
    }

    public String getTelNumber()
    {
        return telNumber;
    }

    public String getToNumber()
    {
        return toNumber;
    }

    public int getUriType()
    {
        return uriType;
    }

    public String getVideoCodecName()
    {
        return videoCodecName;
    }

    public String getVideoDecodecName()
    {
        return videoDecodecName;
    }

    public int getVideoHeight()
    {
        return videoHeight;
    }

    public MediaSendMode getVideoSendMode()
    {
        return videoSendMode;
    }

    public int getVideoType()
    {
        return videoType;
    }

    public int getVideoWidth()
    {
        return videoWidth;
    }

    /**
     * Uses tupHoldCall; pnotificationHoldcall below goes to a separate native method, and
     * unholdCall is the counterpart of this one.
     */
    public int holdCall()
    {
        return tupHoldCall(this.callId);
    }

    public boolean isCaller()
    {
        return isCaller;
    }

    public boolean isNormalCall()
    {
        return isNormalCall;
    }

    /**
     * The flag goes to native code unchanged, and nothing here checks its range.
     */
    public int mediaMuteMic(int flag)
    {
        return tupMediaMuteMic(this.callId, flag);
    }

    public int mediaMuteSpeak(int flag)
    {
        return tupMediaMuteSpeak(this.callId, flag);
    }

    /**
     * The callType parameter shadows the field of the same name, so the argument reaches native
     * code and this.callType is not consulted.
     */
    public int mediaStartRecord(String param, int callType)
    {
        return tupMediaStartRecord(this.callId, param, callType);
    }

    public int mediaStopRecord()
    {
        return tupMediaStopRecord(this.callId);
    }

    /**
     * Has the same shape as holdCall but calls a separate native method; pnotificationUnholdcall
     * is its counterpart.
     */
    public int pnotificationHoldcall()
    {
        return tupPnotificationHoldcall(this.callId);
    }

    public int pnotificationUnholdcall()
    {
        return tupPnotificationUnholdcall(this.callId);
    }

    public int reinvite()
    {
        return tupReinvite(this.callId);
    }

    /**
     * The param value goes to native code unchanged; replyDelVideo follows the same pattern for
     * removing video.
     */
    public int replyAddVideo(int param)
    {
        return tupReplyAddVideo(this.callId, param);
    }

    public int replyDelVideo(int param)
    {
        return tupReplyDelVideo(this.callId, param);
    }

    /**
     * The digit is passed as an int with no range check.
     */
    public int sendDTMF(int dtmf)
    {
        return tupSendDTMF(this.callId, dtmf);
    }

    /**
     * Arguments map by position to the native parameters, so dialogEvent lands in dialognFlag and
     * target lands in dialogId.
     */
    public int sendDialogInfo(String state, String dialogEvent, String target)
    {
        return tupSendDialogInfo(this.callId, state, dialogEvent, target);
    }

    public void setAlertType(int alertType)
    {
        this.alertType = alertType;
    }

    public void setAudioCodecName(String audioCodecName)
    {
        this.audioCodecName = audioCodecName;
    }

    public void setAudioDecodecName(String audioDecodecName)
    {
        this.audioDecodecName = audioDecodecName;
    }

    public void setAudioSendMode(MediaSendMode audioSendMode)
    {
        this.audioSendMode = audioSendMode;
    }

    public void setAutoAnswerTime(int autoAnswerTime)
    {
        this.autoAnswerTime = autoAnswerTime;
    }

    public void setBossLineId(int bossLineId)
    {
        this.bossLineId = bossLineId;
    }

    public void setBossNum(String bossNum)
    {
        this.bossNum = bossNum;
    }

    /**
     * Despite the set prefix, this stores nothing and calls native code. The mediaType parameter
     * shadows the field, rate arrives as the native flag, and a null type throws
     * NullPointerException before the native call.
     */
    public int setCallDirCapability(int mediaType, int rate, MediaDirection type)
    {
        // The direction reaches native code as the string from MediaDirection.toString, so
        // changing that method changes what native code receives.
        return tupSetCallCapability(this.callId, mediaType, rate, type.toString());
    }

    public void setCallId(int callId)
    {
        this.callId = callId;
    }

    public void setCallState(int callState)
    {
        this.callState = callState;
    }

    public void setCallType(int callType)
    {
        this.callType = callType;
    }

    public void setCaller(boolean isCaller)
    {
        this.isCaller = isCaller;
    }

    /**
     * Writes a verbose log line and then calls native code; no rotation is stored on this object.
     */
    public int setCaptureRotation(int type, int degree)
    {
        Log.v("huawei", "setCaptureRotation");
        return tupSetCaptureRotation(this.callId, type, degree);
    }

    public void setCause(int cause)
    {
        this.cause = cause;
    }

    public void setCompletedElsewhere(int completedElsewhere)
    {
        this.completedElsewhere = completedElsewhere;
    }

    public void setConfMediaType(int confMediaType)
    {
        this.confMediaType = confMediaType;
    }

    public void setConfSubject(String confSubject)
    {
        this.confSubject = confSubject;
    }

    public void setConfTopology(ConfTopologyType topologyType)
    {
        this.confTopologyType = topologyType;
    }

    public void setCtdCallId(int ctdCallId)
    {
        this.ctdCallId = ctdCallId;
    }

    public void setCtdCalleeNum(String ctdCalleeNum)
    {
        this.ctdCalleeNum = ctdCalleeNum;
    }

    public void setCtdCallerNum(String ctdCallerNum)
    {
        this.ctdCallerNum = ctdCallerNum;
    }

    public void setDataSendMode(MediaSendMode dataSendMode)
    {
        this.dataSendMode = dataSendMode;
    }

    public void setDisplayNameTel(String displayNameTel)
    {
        this.displayNameTel = displayNameTel;
    }

    /**
     * The window goes to native code as its getIndex value, and a null videoWnd throws
     * NullPointerException before the call.
     */
    public int setDisplayRotation(VideoWndType videoWnd, int value)
    {
        return tupSetDisplayRotation(this.callId, videoWnd.getIndex(), value);
    }

    public void setEvent(int event)
    {
        this.event = event;
    }

    public void setFromDisplayName(String fromDisplayName)
    {
        this.fromDisplayName = fromDisplayName;
    }

    public void setFromNumber(String fromNumber)
    {
        this.fromNumber = fromNumber;
    }

    public void setFwdFromName(String fwdFromName)
    {
        this.fwdFromName = fwdFromName;
    }

    public void setFwdFromNum(String fwdFromNum)
    {
        this.fwdFromNum = fwdFromNum;
    }

    public void setHavePEM(int havePEM)
    {
        this.havePEM = havePEM;
    }

    public void setHaveSDP(int haveSDP)
    {
        this.haveSDP = haveSDP;
    }

    public void setIsAccept(int isAccept)
    {
        this.isAccept = isAccept;
    }

    public void setIsAutoAnswer(int isAutoAnswer)
    {
        this.isAutoAnswer = isAutoAnswer;
    }

    public void setIsFocus(int isFocus)
    {
        this.isFocus = isFocus;
    }

    public void setIsFwdCall(int isFwdCall)
    {
        this.isFwdCall = isFwdCall;
    }

    public void setIsFwdCallForbidden(int isFwdCallForbidden)
    {
        this.isFwdCallForbidden = isFwdCallForbidden;
    }

    public void setIsIn(int isIn)
    {
        this.isIn = isIn;
    }

    public void setIsInBridgeConf(int isInBridgeConf)
    {
        this.isInBridgeConf = isInBridgeConf;
    }

    public void setIsInLocalConf(int isInLocalConf)
    {
        this.isInLocalConf = isInLocalConf;
    }

    /**
     * The parameter is named isPag, but it writes the isPaging field.
     */
    public void setIsPaging(int isPag)
    {
        this.isPaging = isPag;
    }

    public void setIsPassiveEnd(int isPassiveEnd)
    {
        this.isPassiveEnd = isPassiveEnd;
    }

    public void setIsReplace(int isReplace)
    {
        this.isReplace = isReplace;
    }

    public void setIsRmtHangup(int isRmtHangup)
    {
        this.isRmtHangup = isRmtHangup;
    }

    public void setIsShareLine(int isShareLine)
    {
        this.isShareLine = isShareLine;
    }


    public void setIsTimeout(int isTimeout)
    {
        this.isTimeout = isTimeout;
    }

    public void setIsviedo(int isviedo)
    {
        this.isviedo = isviedo;
    }

    public void setLocalAddr(String localAddr)
    {
        this.localAddr = localAddr;

    }

    public void setMediaType(int mediaType)
    {
        this.mediaType = mediaType;
    }

    /**
     * Sends renderInfo.toString as the render description; a null renderInfo throws
     * NullPointerException, and renderHanle is left unchanged.
     */
    public int setMobileVideoRender(VideoRenderInfo renderInfo)
    {

        return tupSetMobileVideoRender(this.callId, renderInfo.toString());
    }

    /**
     * The errcode argument is stored as modifyVideoResult.
     */
    public void setModifyVideoResult(int errcode)
    {
        this.modifyVideoResult = errcode;
    }

    public void setNormalCall(boolean isNormalCall)
    {
        this.isNormalCall = isNormalCall;
    }

    public void setOperation(int operation)
    {
        this.operation = operation;
    }

    public void setOrientType(int orientType)
    {
        this.orientType = orientType;
    }

    public void setPAIHeader(int isPAIHeader)
    {
        this.isPAIHeader = isPAIHeader;
    }

    public void setPresetMsg(String presetMsg)
    {
        this.presetMsg = presetMsg;
    }

    public void setReasonCode(int reasonCode)
    {
        this.reasonCode = reasonCode;
    }

    public void setReinvieType(int reinvieType)
    {
        this.reinvieType = reinvieType;
    }

    public void setRemoteAddr(String remoteAddr)
    {
        this.remoteAddr = remoteAddr;
    }

    public void setRemoteURI(String remoteURI)
    {
        this.remoteURI = remoteURI;
    }

    public void setRenderHanle(int renderHanle)
    {
        this.renderHanle = renderHanle;
    }

    public void setReplaceId(int replaceId)
    {
        this.replaceId = replaceId;
    }

    public void setRmtCtrl(int rmtCtrl)
    {
        this.rmtCtrl = rmtCtrl;
    }

    public void setRmtEndCallReason(String acRmtEndCallReason)
    {
        this.acRmtEndCallReason = acRmtEndCallReason;
    }

    public void setRoute(int route)
    {
        this.route = route;
    }

    public void setScaLineId(int scaLineId)
    {
        this.scaLineId = scaLineId;
    }

    public void setServerConfID(String serverConfID)
    {
        this.serverConfID = serverConfID;
    }

    public void setServerConfType(String serverConfType)
    {
        this.serverConfType = serverConfType;
    }

    public void setSipAccountID(int sipAccountID)
    {
        this.sipAccountID = sipAccountID;
    }

    public void setStartCallResult(int startCallResult)
    {
        this.startCallResult = startCallResult;
    }

    public void setSwitchId(int switchId)
    {
        this.switchId = switchId;
    }

    public void setTelNumTel(String telNumTel)
    {
        this.telNumTel = telNumTel;
    }

    public void setTelNumber(String telNumber)
    {
        this.telNumber = telNumber;
    }

    public void setToNumber(String toNumber)
    {
        this.toNumber = toNumber;
    }

    public void setUriType(int uriType)
    {
        this.uriType = uriType;
    }

    public void setVideoCodecName(String videoCodecName)
    {
        this.videoCodecName = videoCodecName;
    }

    /**
     * Like setCaptureRotation, this logs and then calls native code without storing the mode.
     */
    public int setVideoCollectMode(int mode)
    {
        Log.v("huawei", "setVideoCollectMode");
        return tupSetVideoCollectMode(this.callId, mode);
    }

    public void setVideoDecodecName(String videoDecodecName)
    {
        this.videoDecodecName = videoDecodecName;
    }

    public void setVideoHeight(int videoHeight)
    {
        this.videoHeight = videoHeight;
    }

    public void setVideoSendMode(MediaSendMode videoSendMode)
    {
        this.videoSendMode = videoSendMode;
    }

    public void setVideoType(int videoType)
    {
        this.videoType = videoType;
    }

    public void setVideoWidth(int videoWidth)
    {
        this.videoWidth = videoWidth;
    }

    /**
     * Prints fields in a fixed order, with null strings printed as "null". It leaves out
     * telNumber, reinvieType, the conference topology, subject and remote URI, the three send
     * modes, confMediaType, isPAIHeader, isRmtHangup, havePEM, the remote end reason and the ctd
     * fields, so a new field appears only if an append is added here.
     */
    @Override
    public String toString() 
    {
        // For new TupCall(5, 1), the output begins "TupCall [callId=5, sipAccountID=0, callType=1,
        // callState=0, fromNumber=null".
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("TupCall [");
        strBuff.append("callId="+ callId);
        strBuff.append(", sipAccountID="+ sipAccountID);
        strBuff.append(", callType="+ callType);
        strBuff.append(", callState="+ callState);
        strBuff.append(", fromNumber="+ fromNumber);
        strBuff.append(", toNumber="+ toNumber);
        strBuff.append(", fromDisplayName="+ fromDisplayName);
        strBuff.append(", isCaller="+ isCaller);
        strBuff.append(", isNormalCall="+ isNormalCall);
        strBuff.append(", reasonCode="+ reasonCode);
        strBuff.append(", isIn="+ isIn);
        strBuff.append(", isPassiveEnd="+ isPassiveEnd);
        strBuff.append(", alertType="+ alertType);
        strBuff.append(", isAccept="+ isAccept);
        strBuff.append(", isTimeout="+ isTimeout);
        strBuff.append(", isInLocalConf="+ isInLocalConf);
        strBuff.append(", isInBridgeConf="+ isInBridgeConf);
        strBuff.append(", completedElsewhere="+ completedElsewhere);
        strBuff.append(", isAutoAnswer="+ isAutoAnswer);
        strBuff.append(", autoAnswerTime="+ autoAnswerTime);
        strBuff.append(", cause="+ cause);
        strBuff.append(", presetMsg="+ presetMsg);
        strBuff.append(", isPaging="+ isPaging);
        strBuff.append(", haveSDP="+ haveSDP);
        strBuff.append(", uriType="+ uriType);
        strBuff.append(", isFwdCallForbidden="+ isFwdCallForbidden);
        strBuff.append(", isFwdCall="+ isFwdCall);
        strBuff.append(", fwdFromNum="+ fwdFromNum);
        strBuff.append(", fwdFromName="+ fwdFromName);
        strBuff.append(", telNumTel="+ telNumTel);
        strBuff.append(", displayNameTel="+ displayNameTel);
        strBuff.append(", isShareLine="+ isShareLine);
        strBuff.append(", scaLineId="+ scaLineId);
        strBuff.append(", bossLineId="+ bossLineId);
        strBuff.append(", isReplace="+ isReplace);
        strBuff.append(", replaceId="+ replaceId);
        strBuff.append(", bossNum="+ bossNum);
        strBuff.append(", rmtCtrl="+ rmtCtrl);
        strBuff.append(", switchId="+ switchId);
        strBuff.append(", isFocus="+ isFocus);
        strBuff.append(", serverConfType="+ serverConfType);
        strBuff.append(", serverConfID="+ serverConfID);
        strBuff.append(", orientType="+ orientType);
        strBuff.append(", localAddr="+ localAddr);
        strBuff.append(", remoteAddr="+ remoteAddr);
        strBuff.append(", startCallResult="+ startCallResult);
        strBuff.append(", modifyVideoResult="+ modifyVideoResult);
        strBuff.append(", isviedo="+ isviedo);
        strBuff.append(", mediaType="+ mediaType);
        strBuff.append(", event="+ event);
        strBuff.append(", route="+ route);
        strBuff.append(", operation="+ operation);
        strBuff.append(", renderHanle="+ renderHanle);
        strBuff.append(", videoType="+ videoType);
        strBuff.append(", videoWidth="+ videoWidth);
        strBuff.append(", videoHeight="+ videoHeight);
        strBuff.append(", audioCodecName="+ audioCodecName);
        strBuff.append(", audioDecodecName="+ audioDecodecName);
        strBuff.append(", videoCodecName="+ videoCodecName);
        strBuff.append(", videoDecodecName="+ videoDecodecName);
        strBuff.append("]");
        return strBuff.toString();
    }

    public int unholdCall()
    {
        return tupUnholdCall(this.callId);
    }

       /**
        * Every native method takes the call id first; renaming the package, class, method or
        * parameter types must be matched on the native side, or linking fails when the method is
        * first called.
        */
       private native int tupAcceptCall(int  callId,int type);
       
       private native int tupAddVideo(int callId);
       
       private native int tupAlertingCall(int callId);
       
       private native int tupBlindTransfer(int  callId, String dstUrl);
       
       private native int tupCallReinvite(int callId);
       
       private native int tupDelVideo(int callId);
       
       private native int tupDivertCall(int  callId,String dstUrl);
       
       private native int tupEndCall(int callId);
       
       /**
        * Callers treat both null and "" from this method as no data.
        */
       private native String tupGetCallInfo(int callId, int type);
       
       private native String tupGetCallStatics(int callId);
       
       private native int tupHoldCall(int callId);
       
       private native int tupMediaMuteMic(int callId, int flag);
       
       private native int tupMediaMuteSpeak(int callId, int flag);
       
       private native int tupMediaStartRecord(int callId, String param, int callType);
   
       private native int tupMediaStopRecord(int callId);
       
       private native int tupPnotificationHoldcall(int callId);
       
       private native int tupPnotificationUnholdcall(int callId);
       
       private native int tupReinvite(int callId);
   
       
       private native int tupReplyAddVideo(int callId, int param);
       
       private native int tupReplyDelVideo(int callId, int param);
       
       private native int tupSendDTMF(int callId, int dtmf);
       
       /**
        * The native parameter names differ from the wrapper's; only their order links them to the
        * state, dialogEvent and target arguments.
        */
       private native int tupSendDialogInfo(int callId, String state, String dialognFlag, String dialogId);
       
       /**
        * audioOrVideo receives the wrapper's mediaType, flag receives its rate, and the direction
        * arrives as text.
        */
       private native int tupSetCallCapability(int callId, int audioOrVideo, int flag, String dirction);
       
       private native int tupSetCaptureRotation(int callId, int type, int degree);
       
       private native int tupSetDisplayRotation(int callId, int type, int degree);
       
       private native int tupSetMobileVideoRender(int callId, String info);
       
       private native int tupSetVideoCollectMode(int callId, int type);
       
       private native int tupUnholdCall(int callId);
}
