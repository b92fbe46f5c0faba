/*
 * Declares the listener contract for call, media, conference, registration, license and quality
 * events, with one method per event. Each method returns void, so a handler cannot hand a result
 * back through the call. Most methods named onCall take the whole TupCall, while the rest carry
 * plain ints, strings or small object types. Several outcomes are split into paired success and
 * failure methods rather than one result code, for example hold, unhold, the atd and bld
 * transfers, voicemail subscription and IPT service setting. TupCallBackBaseNotify implements
 * every method as a no-op for listeners that need only some of them.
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
 * 所有与底层的回调，使用此接口
 */
public interface TupCallNotify {
    /**
     * 呼叫对象的回调接口
     *
     * @param call 呼叫对象
     */
    void onCallEnded(TupCall call);

    /**
     * Declared as a separate event from onCallEnded. The interface fixes no order between the two,
     * so a handler should not rely on one arriving first.
     */
    void onCallDestroy(TupCall call);

    void onCallConnected(TupCall call);

    void onCallComing(TupCall call);

    void onCallGoing(TupCall call);

    void onCallRTPCreated(TupCall call);

    void onCallRefreshView(TupCall call);

    /**
     * 用户请求升级呼叫为视频呼叫的结果
     *
     * @param call
     */
    void onCallViedoResult(final TupCall call);

    /**
     * This is the only callback that takes a LinkData rather than a TupCall or a type from the
     * object package.
     */
    void onDebugSend(LinkData linkData);

    void onCallRingBack(TupCall call);

    void onCallStartResult(TupCall call);

    void onCallAddVideo(TupCall call);

    void onCallDelVideo(TupCall call);

    void onSessionModified(final TupCall call);

    void onNetQualityChange(TupAudioQuality audioQuality);

    // 设置音频路由结果回调
    void onAudioResetRoute(int type, int result);

    void onSessionCodec(final TupCall call);

    void onVideoQuality(TupVideoQuality data);

    void onDeviceStatusNotify(DeviceStatus deviceStatus);

    /**
     * TupCallBackBaseNotify names these (result, direction). The capitalised Direction here has no
     * effect on overriding.
     */
    void onAuditDir(int result, int Direction);

    // 数据流开始传输事件
    void onDataStartErr(int result, int reason);

    // 数据接收就绪/发送就绪回调
    void onDataReady(int mediaType, int index);

    // 接收数据/发送数据状态通知事件
    void onDataReceiving(int mediaType);

    // 接收数据/发送数据状态通知事件
    void onDataSending(int mediaType);

    // 停止传输图片数据事件处理
    void onDataStopped(int mediaType);

    /**
     * 呼叫转移
     */
    void onBeTransferToPresenceConf(TupCall call);

    /**
     * atd呼叫转移回调
     */
    void onCallAtdTransferSuccess(final TupCall call);

    void onCallAtdTransferFailed(TupCall call);

    /**
     * bld 呼叫转移回调
     */
    void onCallBldTransferSuccess(final TupCall call);

    void onCallBldTransferFailed(TupCall call);

    void onCallBldTransferRecvSucRsp(TupCall call);

    //地址信息设置回调
    void onNotifyNetAddress(NetAddress address);

    // 离线语音信息提示
    void onVoicemailSubFal();

    void onVoicemailSubSuc();

    /**
     * 注册的回调
     *
     * @param registerRet 注册结果
     */
    void onRegisterResult(TupRegisterResult registerRet);

    void onSubConferenceResultNotify(int result);

    void onAudioHowlStatus(final int status, final int sourceID);

    void onCallHoldSuccess(TupCall call);

    void onCallHoldFailed(TupCall call);

    void onCallUnHoldSuccess(TupCall call);

    void onCallUnHoldFailed(TupCall call);

    void onImsForwardResult(List<String> contact);

    /**
     * onSetIptServiceSuc and onSetIptServiceFal both receive the same int type, so the two
     * outcomes are told apart only by which method fires.
     */
    void onSetIptServiceSuc(int type);

    void onSetIptServiceFal(int type);

    void onBFCPReinited(int result);

    void onRefreshLicenseFailed();

    /**
     * TupCallBackBaseNotify renames these to (result, type), and overrides bind by position.
     */
    void onGetLicenseTypeResult(int succ, int nowlicenseType);

    void onApplyLicenseResult(int result);

    void onReleaseLicenseResult(final int result);

    void onCallHMEInterfaceErrorInfo(String className, int calllId);

    void onStatisticNetinfo(TupAudioStatistic statisticInfo);

    void onStatisticMos(int callId, int mos);

    void onVideoStatisticNetinfo(TupVideoStatistic statisticInfo);

    /**
     * The first argument is named sessionID here but result in TupCallBackBaseNotify. By position
     * it is the same value.
     */
    void onAuthorizeTypeNotify(final int sessionID, AuthType type);

    void onOnSRTPStateChange(int callId, int result);

    void onCallUpateRemoteinfo(TupCall call);

    void onConferenceInfo(TupConferenceInfo confInfo);

    // 收到会控指令，被踢下会议事件
    void onBeKickedOut(final KickOutInfo info);

    /**
     * Takes raw ids instead of a TupCall, like onStatisticMos and onOnSRTPStateChange.
     */
    void onNoStream(final int udwCallID, final int udwType);

    void onCtdInfo(TupCall call);

    void onReferNotify(int retcode);

    void onConferenceIdNotify(final int result, String confGroupIdStrValue);

    // 监控小包计算的通话质量
    void onNotifyQosinfo(TupCallQos callQos);

    // 监控本地上报的QOS信息
    void onNotifyLocalQosinfo(TupCallLocalQos qosInfo);

    // 分辨率变化
    void onDataFramesizeChange(TupCall call);

    // 分辨率变化
    void onVideoFramesizeChange(TupCall call);

    // 会议通知
    void onConfNotify(final int event, Conf confData);

    // 跟踪Video Decode Success
    void onDecodeSuccess(final DecodeSuccessInfo decodeInfo);

    void onVideoOperation(final TupCall call);

    // Dialog info消息通知
    void onCallDialoginfo(int callID, String entity, String peer, String state);

    // OnLine离线与在线通知
    void onLineStateNotify(OnLineState onlinestate);

    // OnLine离线与在线回调结果
    void onOnLineStateResult(int result, int interval);

    // 注销成功消息
    void onNotifyLogOut();

    // 紧急禁用视频能力通知消息
    void onVideoTmmbrSwitch(int enable, int reason);

    // 平台服务权限通知消息
    void onServiceRightCfg(List<TupServiceRightCfg> serviceRightCfgList);

    // 收到仅接收视频设置结果
    void onIdoOverBFCPSupport(int type, int enable);

    // 收到双流会议请求被拒绝消息
    void onUnSupportConvene(TupUnSupportConvene para);

    //手机切换通路回调
    void onMobileRouteChange(TupCall call);

    void onSipaccountWmi(List<TupMsgWaitInfo> wmiList);

    /**
     * The int is named result here and id in TupCallBackBaseNotify.
     */
    void onAudioEndFile(int result);

    /**
     * Reports only an int result, so no account data reaches the listener through this callback.
     */
    void onPasswordChangedResult(int result);
}
