/*
 * Gives every callback declared by TupCallNotify an empty body, so a listener can extend this
 * class and override only the events it cares about, while the rest are ignored. No state is kept
 * and no method calls another, so calls may come in any order and each one returns at once with no
 * effect. Because the class is concrete, the compiler forces it to implement each interface
 * method. Adding a method to TupCallNotify therefore also needs an empty override here, or this
 * class and all of its subclasses stop compiling.
 */
package common;

import java.util.List;

import object.Conf;
import object.DecodeSuccessInfo;
import object.KickOutInfo;
import object.NetAddress;
import object.OnLineState;
import object.TupAudioQuality;
import object.TupAudioStatistic;
import object.TupCallLocalQos;
import object.TupCallQos;
import object.TupConferenceInfo;
import object.TupMsgWaitInfo;
import object.TupRegisterResult;
import object.TupServiceRightCfg;
import object.TupUnSupportConvene;
import object.TupVideoQuality;
import object.TupVideoStatistic;

import mimenia.LinkData;
import mimenia.TupCall;

/**
 * Subclasses inherit these no-op handlers, and any event a subclass does not override is dropped
 * without logging or error. A forgotten override shows up only as a missing reaction, not as an
 * exception.
 */
public class TupCallBackBaseNotify implements TupCallNotify {
    @Override
    public void onConfNotify(int event, Conf conf) {
    }

    @Override
    public void onApplyLicenseResult(int result) {
    }

    /**
     * The interface names this single int result. It is the same value whichever name an override
     * uses.
     */
    @Override
    public void onAudioEndFile(int id) {
    }

    @Override
    public void onAudioHowlStatus(int status, int sourceId) {
    }

    @Override
    public void onAudioResetRoute(int type, int result) {
    }

    @Override
    public void onAuditDir(int result, int direction) {
    }

    /**
     * The interface calls the first argument sessionID and the second type. Java binds arguments
     * by position, so an override gets whatever the caller passes in that slot, regardless of the
     * name result used here.
     */
    @Override
    public void onAuthorizeTypeNotify(int result, AuthType autoAnswerType) {
    }

    @Override
    public void onBFCPReinited(int result) {
    }

    @Override
    public void onBeKickedOut(KickOutInfo kickOutInfo) {
    }

    @Override
    public void onBeTransferToPresenceConf(TupCall tupCall) {
    }

    @Override
    public void onCallAddVideo(TupCall tupCall) {
    }

    @Override
    public void onCallAtdTransferFailed(TupCall tupCall) {
    }

    @Override
    public void onCallAtdTransferSuccess(TupCall tupCall) {
    }

    @Override
    public void onCallBldTransferFailed(TupCall tupCall) {
    }

    @Override
    public void onCallBldTransferRecvSucRsp(TupCall tupCall) {
    }

    @Override
    public void onCallBldTransferSuccess(TupCall tupCall) {
    }

    @Override
    public void onCallComing(TupCall tupCall) {
    }

    @Override
    public void onCallConnected(TupCall tupCall) {
    }

    @Override
    public void onCallDelVideo(TupCall tupCall) {
    }

    @Override
    public void onCallDestroy(TupCall tupCall) {
    }

    /**
     * Unlike most call events, this one gets a plain callId and three strings instead of a TupCall
     * object.
     */
    @Override
    public void onCallDialoginfo(int callId, String entity, String peer, String state) {
    }

    @Override
    public void onCallEnded(TupCall tupCall) {
    }

    @Override
    public void onCallGoing(TupCall tupCall) {
    }

    @Override
    public void onCallHMEInterfaceErrorInfo(String className, int callId) {
    }

    @Override
    public void onCallHoldFailed(TupCall tupCall) {
    }

    @Override
    public void onCallHoldSuccess(TupCall tupCall) {
    }

    @Override
    public void onCallRTPCreated(TupCall tupCall) {
    }

    @Override
    public void onCallRefreshView(TupCall tupCall) {
    }

    @Override
    public void onCallRingBack(TupCall tupCall) {
    }

    @Override
    public void onCallStartResult(TupCall tupCall) {
    }

    @Override
    public void onCallUnHoldFailed(TupCall tupCall) {
    }

    @Override
    public void onCallUnHoldSuccess(TupCall tupCall) {
    }

    @Override
    public void onCallUpateRemoteinfo(TupCall tupCall) {
    }

    @Override
    public void onCallViedoResult(TupCall tupCall) {
    }

    @Override
    public void onConferenceIdNotify(int result, String confGroupId) {
    }

    @Override
    public void onConferenceInfo(TupConferenceInfo tupConferenceInfo) {
    }

    @Override
    public void onCtdInfo(TupCall tupCall) {
    }

    @Override
    public void onDataFramesizeChange(TupCall tupCall) {
    }

    @Override
    public void onDataReady(int mediaType, int index) {
    }

    @Override
    public void onDataReceiving(int mediaType) {
    }

    @Override
    public void onDataSending(int mediaType) {
    }

    @Override
    public void onDataStartErr(int result, int reason) {
    }

    @Override
    public void onDataStopped(int mediaType) {
    }

    @Override
    public void onDebugSend(LinkData data) {
    }

    @Override
    public void onDecodeSuccess(DecodeSuccessInfo successInfo) {
    }

    @Override
    public void onDeviceStatusNotify(DeviceStatus deviceStatus) {
    }

    /**
     * The interface names these parameters succ and nowlicenseType. Only the position matters when
     * overriding.
     */
    @Override
    public void onGetLicenseTypeResult(int result, int type) {
    }

    /**
     * The interface names these type and enable. By position, result here receives the value in
     * the type slot and supported receives the one in the enable slot.
     */
    @Override
    public void onIdoOverBFCPSupport(int result, int supported) {
    }

    @Override
    public void onImsForwardResult(List<String> result) {
    }

    @Override
    public void onLineStateNotify(OnLineState onLineState) {
    }

    @Override
    public void onMobileRouteChange(TupCall tupCall) {
    }

    @Override
    public void onNetQualityChange(TupAudioQuality tupAudioQuality) {
    }

    @Override
    public void onNoStream(int callId, int type) {
    }

    @Override
    public void onNotifyLocalQosinfo(final TupCallLocalQos qosInfo) {
    }

    @Override
    public void onNotifyLogOut() {
    }

    @Override
    public void onNotifyNetAddress(final NetAddress addr) {
    }

    @Override
    public void onNotifyQosinfo(TupCallQos qosInfo) {
    }

    @Override
    public void onOnLineStateResult(int result, int interval) {
    }

    @Override
    public void onOnSRTPStateChange(int callId, int result) {
    }

    @Override
    public void onPasswordChangedResult(int result) {
    }

    @Override
    public void onReferNotify(int retcode) {
    }

    @Override
    public void onRefreshLicenseFailed() {
    }

    @Override
    public void onRegisterResult(TupRegisterResult registerResult) {
    }

    @Override
    public void onReleaseLicenseResult(int result) {
    }

    @Override
    public void onServiceRightCfg(List<TupServiceRightCfg> serviceRightCfgList) {
    }

    @Override
    public void onSessionCodec(TupCall call) {
    }

    @Override
    public void onSessionModified(TupCall tupCall) {
    }

    @Override
    public void onSetIptServiceFal(int type) {
    }

    @Override
    public void onSetIptServiceSuc(int type) {
    }

    @Override
    public void onSipaccountWmi(List<TupMsgWaitInfo> tupMsgWaitInfo) {
    }

    @Override
    public void onStatisticMos(int callId, int mos) {
    }

    @Override
    public void onStatisticNetinfo(TupAudioStatistic tupAudioStatistic) {
    }

    @Override
    public void onSubConferenceResultNotify(int result) {
    }

    @Override
    public void onUnSupportConvene(final TupUnSupportConvene convene) {
    }

    @Override
    public void onVideoFramesizeChange(TupCall tupCall) {
    }

    @Override
    public void onVideoOperation(final TupCall data) {
    }

    @Override
    public void onVideoQuality(TupVideoQuality quality) {
    }

    @Override
    public void onVideoStatisticNetinfo(TupVideoStatistic statistic) {
    }

    /**
     * The names are shifted against the interface, which declares (enable, reason). By position,
     * result here holds the value the interface calls enable, and enable holds the value it calls
     * reason, so an override should go by position.
     */
    @Override
    public void onVideoTmmbrSwitch(int result, int enable) {
    }

    /**
     * onVoicemailSubFal and onVoicemailSubSuc carry no arguments, so an override learns only which
     * of the two outcomes happened.
     */
    @Override
    public void onVoicemailSubFal() {
    }

    @Override
    public void onVoicemailSubSuc() {
    }

}
