/*
 * Declares the callback contract that delivers SDK events to the application layer. Its section
 * comments group the events into login, LDAP, call and media, conference, booking, certificate,
 * watch, broadcast, subtitle and audit areas. Every method is void and implicitly public abstract,
 * so an implementing class must give each one a body, and adding or changing a signature breaks
 * every existing implementation. Events carry live model objects such as TsdkCall and
 * TsdkConference, bare integer ids, or result and detail objects, often a TsdkCommonResult paired
 * with an event-specific payload.
 */
package com.huawei.ecterminalsdk.models;

import com.huawei.ecterminalsdk.base.TsdkAttendee;
import com.huawei.ecterminalsdk.base.TsdkAudioNetQuality;
import com.huawei.ecterminalsdk.base.TsdkAuxTokenOwnerInd;
import com.huawei.ecterminalsdk.base.TsdkConfBaseInfo;
import com.huawei.ecterminalsdk.base.TsdkConfListInfo;
import com.huawei.ecterminalsdk.base.TsdkConfOperationResult;
import com.huawei.ecterminalsdk.base.TsdkConfParam;
import com.huawei.ecterminalsdk.base.TsdkConfSpeakerInfo;
import com.huawei.ecterminalsdk.base.TsdkDecodeInfo;
import com.huawei.ecterminalsdk.base.TsdkFailedInfo;
import com.huawei.ecterminalsdk.base.TsdkForceLogoutInfo;
import com.huawei.ecterminalsdk.base.TsdkJoinConfIndInfo;
import com.huawei.ecterminalsdk.base.TsdkLoginFailedInfo;
import com.huawei.ecterminalsdk.base.TsdkLoginSuccessInfo;
import com.huawei.ecterminalsdk.base.TsdkLogoutSuccessInfo;
import com.huawei.ecterminalsdk.base.TsdkNotifyHandUpAttendee;
import com.huawei.ecterminalsdk.base.TsdkOnEvtAccelerationCapability;
import com.huawei.ecterminalsdk.base.TsdkOnEvtAuthType;
import com.huawei.ecterminalsdk.base.TsdkOnEvtBroadcastInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCancelConfResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCertUpdateResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCertVerifyFailedResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCertVersionResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtChcekConfpwdExistedResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCheckInResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfBaseInfoInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtDeviceStateNotify;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLockConfInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLogUploadResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginGetUserInfoResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginStatus;
import com.huawei.ecterminalsdk.base.TsdkOnEvtRealTimeBandWidth;
import com.huawei.ecterminalsdk.base.TsdkOnEvtRequestAuditSiteSwitchResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtServiceDeviceInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtStatisticLocalQos;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSubtitleCapabilityInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSubtitleContentInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVerifyConfPwdResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVideoSwitchNotify;
import com.huawei.ecterminalsdk.base.TsdkServiceAccountType;
import com.huawei.ecterminalsdk.base.TsdkSessionCodec;
import com.huawei.ecterminalsdk.base.TsdkSessionModified;
import com.huawei.ecterminalsdk.base.TsdkSoftTerminalInfo;
import com.huawei.ecterminalsdk.base.TsdkSvcWatchInfo;
import com.huawei.ecterminalsdk.base.TsdkTimeZoneInfoList;
import com.huawei.ecterminalsdk.base.TsdkVideoNetQuality;
import com.huawei.ecterminalsdk.base.TsdkVideoOrientation;
import com.huawei.ecterminalsdk.base.TsdkVideoViewRefresh;
import com.huawei.ecterminalsdk.base.TsdkVmrInfo;
import com.huawei.ecterminalsdk.base.TsdkVoipAccountInfo;
import com.huawei.ecterminalsdk.base.TsdkonEvtAuditDir;
import com.huawei.ecterminalsdk.base.TsdkonEvtReferNotify;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;

/**
 * <p>产品: SoftTerminalSDK<br>功能: 聚合SDK对面向应用层的事件通知。<br>
 */
public interface TsdkNotify {
    //登录
    void onEvtLoginSuccess(int accountId, TsdkServiceAccountType serviceType, TsdkLoginSuccessInfo loginSuccessInfo);

    /**
     * Mirrors onEvtLoginSuccess: the same account id and service type lead, so a handler can route
     * success and failure for one account by that pair.
     */
    void onEvtLoginFailed(int accountId, TsdkServiceAccountType serviceType, TsdkLoginFailedInfo loginFailedInfo);

    /**
     * Takes a single nested Param object instead of separate arguments, the same shape used by the
     * video switch, device state, lock, certificate, broadcast, bandwidth, subtitle and
     * acceleration callbacks.
     */
    void onEvtLoginStatus(TsdkOnEvtLoginStatus.Param param);

    void onEvtLogoutSuccess(int accountId, TsdkServiceAccountType serviceType, TsdkLogoutSuccessInfo logoutSuccessInfo);

    /**
     * Unlike the other login and logout callbacks it gets no service type, only the account id and
     * a TsdkCommonResult.
     */
    void onEvtLogoutFailed(int accountId, TsdkCommonResult commonResult);
    //LDAP
    void onEvtLdapStartServiceResult(TsdkCommonResult result);

    /**
     * Pairs the common result with the search payload in one callback rather than splitting
     * success and failure into separate methods.
     */
    void onEvtSearchLdapContactsResult(TsdkCommonResult result, TsdkOnEvtSearchLdapContactsResult.Param param);
    //呼叫
    void onEvtCallIncoming(TsdkCall call, boolean isVideo);

    void onEvtCallOutgoing(TsdkCall call);

    void onEvtCallRingback(TsdkCall call);

    void onEvtCallRtpCreated(TsdkCall call);

    void onEvtCallConnected(TsdkCall call, int reason);

    void onEvtCallEnded(TsdkCall call);

    /**
     * Reports the outcome of starting a call, apart from the progress callbacks for outgoing,
     * ringback and connected.
     */
    void onEvtCallStartResult(TsdkCall call, TsdkCommonResult result);

    void onEvtCallDestroy(TsdkCall call);

    /**
     * The route arrives as a raw int rather than as an enum type.
     */
    void onEvtCallRouteChange(TsdkCall call, int route);

    /**
     * This callback and the next two receive no TsdkCall argument, only their payload object.
     */
    void onEvtAudioNetQualityResult(TsdkAudioNetQuality audioNetQuality);

    void onEvtVideoNetQualityResult(TsdkVideoNetQuality videoNetQuality);

    void onEvtStatisticLocalQos(TsdkOnEvtStatisticLocalQos statisticLocalQos);

    void onEvtEndcallFailed(TsdkCall call, TsdkCommonResult commonResult);

    /**
     * Carries the video orientation with the request; the Ind callbacks that follow report
     * opening, refusal and closing with just the call.
     */
    void onEvtOpenVideoReq(TsdkCall call, TsdkVideoOrientation videoOrientation);

    void onEvtOpenVideoInd(TsdkCall call);

    void onEvtRefuseOpenVideoInd(TsdkCall call);

    void onEvtCloseVideoInd(TsdkCall call);

    void onEvtVideoSwitchNotify(TsdkOnEvtVideoSwitchNotify.Param param);

    /**
     * The aux data callbacks name the call by an integer callId instead of a TsdkCall, so a
     * handler has to map the id to its own call object.
     */
    void onEvtAuxDataRecving(int callId);

    void onEvtAuxDataStopped(int callId);

    void onEvtAuxSending(int callId);

    /**
     * The result is a plain int here, not a TsdkCommonResult as in most other result callbacks.
     */
    void onEvtAuxShareFailed(int callId, int result);
    //注册状态
    void onEvtVoipAccountStatus(int accountId, TsdkVoipAccountInfo accountInfo);
    //更新视频小画面编码格式
    void onEvtSessionCodec(TsdkCall call, TsdkSessionCodec sessionCodec);
    //呼叫辅流共享视频BFCP信令结果通知
    void onEvtSessionModified(TsdkCall call, TsdkSessionModified sessionModified);
    //啸叫自动静音通知
    void onEvtHowlAutoMute(boolean isMute);

    //硬解码成功消息回调
    void onEvtDecodeSuccess(TsdkDecodeInfo decodeInfo);

    //会议
    void onEvtConfBaseInfoInd(TsdkOnEvtConfBaseInfoInd confBaseInfoInd);

    /**
     * The status is delivered as a bare int with no call or conference attached.
     */
    void onEvtCallDeviceStatusChange(int status);

    void onEvtQueryConfListResult(TsdkCommonResult result, TsdkConfListInfo infoList);

    /**
     * Delivers the conference object, the result and the join detail together, so a single handler
     * sees all three.
     */
    void onEvtJoinConfResult(TsdkConference conference, TsdkCommonResult result, TsdkJoinConfIndInfo joinConfIndInfo);

    void onEvtEvvovexOperationResult(TsdkConference conference, TsdkConfOperationResult operationResult);

    void onEvtHandUpInd(TsdkNotifyHandUpAttendee handUpAttendee);

    void onEvtInfoAndStatusUpdate(TsdkConference conference);

    void onEvtSpeakerInd(TsdkConference conference, TsdkConfSpeakerInfo paramInfo);

    void onEvtConfIncomingInd(TsdkConference conference);

    //磐石-强制登出通知
    void onEvtForceLogout(int accountId, TsdkServiceAccountType serviceType, TsdkForceLogoutInfo logoutInfo);

    void onEvtRequestConfRightFailed(TsdkConference conference, TsdkCommonResult result);

    /**
     * Uses an int result, unlike most conference callbacks, which take a TsdkCommonResult.
     */
    void onEvtGetConfParamInd(int result, TsdkConfParam confParamInfo);

    void onEvtAuthTypeNotify(TsdkCommonResult result, TsdkOnEvtAuthType authType);

    /**
     * Gets both an int result and a TsdkCommonResult; onEvtGetTempUserResult uses the same pair.
     */
    void onEvtChangeFirstPasswordNotify(int result, TsdkCommonResult tsdkCommonResult);

    /**
     * Argument order differs from most callbacks: the failure detail comes first and the
     * TsdkCommonResult second.
     */
    void onEvtPasswordChangedResult(TsdkFailedInfo failedInfo, TsdkCommonResult result);

    /**
     * Identified by an int token id instead of an account id.
     */
    void onEvtAuthRefreshFailed(int svcTokenId, TsdkCommonResult result);

    void onEvtRefreshViewInd(TsdkCall call, TsdkVideoViewRefresh videoViewRefresh);

    //UMC会议
    void onEvtVerifyConfPwdResult(TsdkOnEvtVerifyConfPwdResult.Param param);

    void onEvtGetVmrListResult(TsdkCommonResult result, TsdkVmrInfo vmrInfo);

    void onEvtCheckConfPwdExistedResult(TsdkOnEvtChcekConfpwdExistedResult.Param param);

    //预约会议
    void onEvtBookConfResult(TsdkCommonResult result, TsdkConfBaseInfo ConfbaseInfo);

    /**
     * Gets only a TsdkCommonResult, with no payload.
     */
    void onEvtUpdateVmrInfoResult(TsdkCommonResult result);

    void onEvtCancelConfResult(TsdkCommonResult result, TsdkOnEvtCancelConfResult param);

    void onEvtCheckInResult(TsdkCommonResult result, TsdkOnEvtCheckInResult param);

    //会议会场状态通知
    void onEvtDeviceStateNotify(TsdkOnEvtDeviceStateNotify.Param param);

    //会议锁定通知
    void onEvtLockConfInd(TsdkOnEvtLockConfInd.Param param);

    /**
     * The duration is an int whose unit the signature does not state.
     */
    void onEvtNoStreamDuration(int duration);

    void onEvtUpdateAuxShareOwnerInd(TsdkAuxTokenOwnerInd auxTokenOwnerInd);
    //证书校验
    void onEvtCertVerifyFailedResult(TsdkOnEvtCertVerifyFailedResult.Param param);

    void onEvtGetCertVersionInfoResult(TsdkOnEvtCertVersionResult.Param param);

    void onEvtServiceDeviceInfo(TsdkOnEvtServiceDeviceInfo.Param param);

    void onEvtUpdateCertInfoResult(TsdkOnEvtCertUpdateResult.Param param);

    void onEvtLogUploadResult(TsdkCommonResult result, TsdkOnEvtLogUploadResult logUploadResult);

    //订阅平台状态返回结果
    void onEvtSvcWatchInd(int result, TsdkSvcWatchInfo svcWatchInfo);

    /**
     * The policy is a bare int, delivered apart from the result and watch info of
     * onEvtSvcWatchInd.
     */
    void onEvtSvcWatchPolicyInd(int policy);
    //广播
    void onEvtBroadcastInd(TsdkOnEvtBroadcastInd.Param param);

    void onEvtRealBandwidthChanged(TsdkOnEvtRealTimeBandWidth.Param param);

    void onEvtGetTempUserResult(int result, TsdkCommonResult tsdkCommonResult);
    //软终端升级路径
    void onEvtGetSoftTerminalDownloadPathResult(TsdkCommonResult result, String path);

    void onEvtGetSTerminalInfoResult(TsdkCommonResult result, TsdkSoftTerminalInfo terminalInfo);

    void onEvtTimeZoneListResult(TsdkCommonResult result, TsdkTimeZoneInfoList timeZoneInfoList);

    /**
     * Takes only the payload object, with no separate TsdkCommonResult.
     */
    void onEvtGetUserInfoResult(TsdkOnEvtLoginGetUserInfoResult userInfoResult);

    //会议字幕
    void onEvtSubtitleCapabilityInd(TsdkOnEvtSubtitleCapabilityInd.Param param);

    /**
     * Pairs with onEvtSubtitleCapabilityInd; both take a nested Param.
     */
    void onEvtSubtitleContentInfo(TsdkOnEvtSubtitleContentInfo.Param param);
    //磐石-请求审核方外部IP成功通知
    void onEvtRequestAuditSiteSwitchResult(TsdkCommonResult result, TsdkOnEvtRequestAuditSiteSwitchResult param);

    void onEvtAccelerationCapability(TsdkOnEvtAccelerationCapability.Param param);
    //更新磐石-得到审核方IP列表回调函数
    void onEvtAuditDir(TsdkCommonResult result, TsdkonEvtAuditDir confBasePrivilegeInd);
    //电话会议二次拨号提示手机端事件
    void onEvtPlayMediaEnd(int callId);

    /**
     * Shares the result-plus-payload shape used by onEvtAuditDir.
     */
    void onEvtReferNotify(TsdkCommonResult result, TsdkonEvtReferNotify referNotify);

    /**
     * Receives a single TsdkAttendee without the conference it belongs to.
     */
    void onEvtAvcWatchingAttendeeInd(TsdkAttendee attendee);
}
