/*
 * Gives TsdkNotify listeners a base class in which every callback declared here has an empty body,
 * so an event sent to a method that a subclass does not override is dropped with no side effect.
 * The class holds no fields and keeps no shared state, and its methods do not depend on each other
 * or on any call order. Being abstract, it is used through a subclass or an anonymous object that
 * overrides only the callbacks it needs. The section comments only group the methods by topic and
 * have no effect on how events are delivered.
 */
package app.cloudlink.notify

import com.huawei.ecterminalsdk.base.TsdkAttendee
import com.huawei.ecterminalsdk.base.TsdkAudioNetQuality
import com.huawei.ecterminalsdk.base.TsdkAuxTokenOwnerInd
import com.huawei.ecterminalsdk.base.TsdkConfBaseInfo
import com.huawei.ecterminalsdk.base.TsdkConfListInfo
import com.huawei.ecterminalsdk.base.TsdkConfSpeakerInfo
import com.huawei.ecterminalsdk.base.TsdkDecodeInfo
import com.huawei.ecterminalsdk.base.TsdkFailedInfo
import com.huawei.ecterminalsdk.base.TsdkLoginFailedInfo
import com.huawei.ecterminalsdk.base.TsdkLoginSuccessInfo
import com.huawei.ecterminalsdk.base.TsdkNotifyHandUpAttendee
import com.huawei.ecterminalsdk.base.TsdkOnEvtAccelerationCapability
import com.huawei.ecterminalsdk.base.TsdkOnEvtAuthType
import com.huawei.ecterminalsdk.base.TsdkOnEvtBroadcastInd
import com.huawei.ecterminalsdk.base.TsdkOnEvtCancelConfResult
import com.huawei.ecterminalsdk.base.TsdkOnEvtCertVerifyFailedResult
import com.huawei.ecterminalsdk.base.TsdkOnEvtChcekConfpwdExistedResult
import com.huawei.ecterminalsdk.base.TsdkOnEvtCheckInResult
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfBaseInfoInd
import com.huawei.ecterminalsdk.base.TsdkOnEvtLockConfInd
import com.huawei.ecterminalsdk.base.TsdkOnEvtLogUploadResult
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginGetUserInfoResult
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginStatus
import com.huawei.ecterminalsdk.base.TsdkOnEvtRealTimeBandWidth
import com.huawei.ecterminalsdk.base.TsdkOnEvtRequestAuditSiteSwitchResult
import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult
import com.huawei.ecterminalsdk.base.TsdkOnEvtServiceDeviceInfo
import com.huawei.ecterminalsdk.base.TsdkOnEvtStatisticLocalQos
import com.huawei.ecterminalsdk.base.TsdkOnEvtSubtitleCapabilityInd
import com.huawei.ecterminalsdk.base.TsdkOnEvtSubtitleContentInfo
import com.huawei.ecterminalsdk.base.TsdkOnEvtVerifyConfPwdResult
import com.huawei.ecterminalsdk.base.TsdkOnEvtVideoSwitchNotify
import com.huawei.ecterminalsdk.base.TsdkServiceAccountType
import com.huawei.ecterminalsdk.base.TsdkSessionCodec
import com.huawei.ecterminalsdk.base.TsdkSoftTerminalInfo
import com.huawei.ecterminalsdk.base.TsdkSvcWatchInfo
import com.huawei.ecterminalsdk.base.TsdkTimeZoneInfoList
import com.huawei.ecterminalsdk.base.TsdkVideoNetQuality
import com.huawei.ecterminalsdk.base.TsdkVideoOrientation
import com.huawei.ecterminalsdk.base.TsdkVideoViewRefresh
import com.huawei.ecterminalsdk.base.TsdkVmrInfo
import com.huawei.ecterminalsdk.base.TsdkVoipAccountInfo
import com.huawei.ecterminalsdk.base.TsdkonEvtAuditDir
import com.huawei.ecterminalsdk.base.TsdkonEvtReferNotify
import com.huawei.ecterminalsdk.models.TsdkCommonResult
import com.huawei.ecterminalsdk.models.TsdkNotify
import com.huawei.ecterminalsdk.models.call.TsdkCall
import com.huawei.ecterminalsdk.models.conference.TsdkConference

/**
 * Empty implementation of [TsdkNotify]; every callback is a no-op, so subclasses
 * `override` only what they care about.
 */
abstract class TsdkNotifyAdapter : TsdkNotify {

    // --- Auth / login ---
    override fun onEvtAuthTypeNotify(result: TsdkCommonResult?, authType: TsdkOnEvtAuthType?) {}
    /**
     * This override declares its object parameters nullable, and a Kotlin override must keep the
     * same parameter types, so any subclass handler has to declare failedAccountId as nullable and
     * check it for null before use.
     */
    override fun onEvtAuthRefreshFailed(result: Int, failedAccountId: TsdkCommonResult?) {}
    /**
     * Login success and failure arrive through separate methods, so a subclass that wants both
     * must override both. accountId is a primitive Int and cannot be null, while accountType and
     * the info object can.
     */
    override fun onEvtLoginSuccess(accountId: Int, accountType: TsdkServiceAccountType?, loginSuccessResult: TsdkLoginSuccessInfo?) {}
    override fun onEvtLoginFailed(accountId: Int, accountType: TsdkServiceAccountType?, loginFailedResult: TsdkLoginFailedInfo?) {}
    /**
     * The single Param argument may be null, so an override has to handle an event that carries no
     * details instead of dereferencing it.
     */
    override fun onEvtLoginStatus(param: TsdkOnEvtLoginStatus.Param?) {}
    override fun onEvtPasswordChangedResult(failedInfo: TsdkFailedInfo?, accountId: TsdkCommonResult?) {}
    /**
     * result and info are nullable independently, so a non-null result does not imply that info is
     * present.
     */
    override fun onEvtGetVmrListResult(result: TsdkCommonResult?, info: TsdkVmrInfo?) {}
    /**
     * result is a plain Int here, unlike the TsdkCommonResult passed to result callbacks such as
     * onEvtGetVmrListResult, so an override compares it as a number and needs no null check for
     * it.
     */
    override fun onEvtVoipAccountStatus(result: Int, voipAccountInfo: TsdkVoipAccountInfo?) {}

    // --- Conference ---
    override fun onEvtConfIncomingInd(conference: TsdkConference?) {}
    /**
     * The conference and the speaker info can each be null on their own, so an override must
     * handle either one being absent.
     */
    override fun onEvtSpeakerInd(conference: TsdkConference?, speakerResult: TsdkConfSpeakerInfo?) {}
    override fun onEvtInfoAndStatusUpdate(conference: TsdkConference?) {}
    override fun onEvtLockConfInd(param: TsdkOnEvtLockConfInd.Param?) {}
    override fun onEvtVideoSwitchNotify(param: TsdkOnEvtVideoSwitchNotify.Param?) {}
    override fun onEvtCheckInResult(result: TsdkCommonResult?, info: TsdkOnEvtCheckInResult?) {}
    override fun onEvtBookConfResult(result: TsdkCommonResult?, info: TsdkConfBaseInfo?) {}
    override fun onEvtServiceDeviceInfo(param: TsdkOnEvtServiceDeviceInfo.Param?) {}
    override fun onEvtQueryConfListResult(result: TsdkCommonResult?, param: TsdkConfListInfo?) {}
    override fun onEvtCancelConfResult(result: TsdkCommonResult?, info: TsdkOnEvtCancelConfResult?) {}
    override fun onEvtConfBaseInfoInd(info: TsdkOnEvtConfBaseInfoInd?) {}
    override fun onEvtVerifyConfPwdResult(param: TsdkOnEvtVerifyConfPwdResult.Param?) {}
    /**
     * The parameter type is spelled TsdkOnEvtChcekConfpwdExistedResult.Param, and a subclass
     * override must import and use that exact name for its signature to match.
     */
    override fun onEvtCheckConfPwdExistedResult(param: TsdkOnEvtChcekConfpwdExistedResult.Param?) {}
    override fun onEvtBroadcastInd(param: TsdkOnEvtBroadcastInd.Param?) {}
    override fun onEvtRequestConfRightFailed(conference: TsdkConference?, result: TsdkCommonResult?) {}
    override fun onEvtRequestAuditSiteSwitchResult(result: TsdkCommonResult?, param: TsdkOnEvtRequestAuditSiteSwitchResult?) {}

    // --- Subscription / codec / handup ---
    override fun onEvtSvcWatchInd(watchCount: Int, info: TsdkSvcWatchInfo?) {}
    /**
     * watchPolicy is a bare Int with no null case, and the empty body ignores any value, including
     * zero.
     */
    override fun onEvtSvcWatchPolicyInd(watchPolicy: Int) {}
    override fun onEvtSessionCodec(call: TsdkCall?, sessionCodec: TsdkSessionCodec?) {}
    override fun onEvtHandUpInd(attendees: TsdkNotifyHandUpAttendee?) {}
    override fun onEvtAvcWatchingAttendeeInd(attendee: TsdkAttendee?) {}

    // --- Auxiliary stream ---
    override fun onEvtAuxDataRecving(ip: Int) {}
    /**
     * These stream callbacks take only Int arguments, so overrides get no object to null-check.
     * onEvtAuxShareFailed adds a second Int, reason, after the same first parameter.
     */
    override fun onEvtAuxDataStopped(ip: Int) {}
    override fun onEvtAuxSending(ip: Int) {}
    override fun onEvtAuxShareFailed(ip: Int, reason: Int) {}
    override fun onEvtPlayMediaEnd(ip: Int) {}
    /**
     * This is the only auxiliary-stream callback here that carries a nullable object, so it is the
     * one override in this group that needs a null check.
     */
    override fun onEvtUpdateAuxShareOwnerInd(name: TsdkAuxTokenOwnerInd?) {}

    // --- Call ---
    override fun onEvtCallIncoming(call: TsdkCall?, isNeedChooseSite: Boolean) {}
    /**
     * The outgoing call is nullable. By contrast, the incoming-call callback above also passes
     * isNeedChooseSite as a non-null Boolean.
     */
    override fun onEvtCallOutgoing(call: TsdkCall?) {}
    override fun onEvtCallDeviceStatusChange(holdOrUnhold: Int) {}
    /**
     * The call and its TsdkCommonResult are each nullable, so an override cannot assume a result
     * exists just because the call does.
     */
    override fun onEvtCallStartResult(call: TsdkCall?, result: TsdkCommonResult?) {}
    override fun onEvtEndcallFailed(call: TsdkCall?, result: TsdkCommonResult?) {}
    override fun onEvtCallRouteChange(call: TsdkCall?, route: Int) {}
    override fun onEvtOpenVideoInd(call: TsdkCall?) {}
    override fun onEvtOpenVideoReq(call: TsdkCall?, reason: TsdkVideoOrientation?) {}
    override fun onEvtCallRtpCreated(call: TsdkCall?) {}
    override fun onEvtRefreshViewInd(call: TsdkCall?, reason: TsdkVideoViewRefresh?) {}
    /**
     * These quality, QoS and bandwidth callbacks take one nullable object and no TsdkCall, so the
     * arguments alone do not link a report to a particular call.
     */
    override fun onEvtVideoNetQualityResult(param: TsdkVideoNetQuality?) {}
    override fun onEvtAudioNetQualityResult(param: TsdkAudioNetQuality?) {}
    override fun onEvtStatisticLocalQos(param: TsdkOnEvtStatisticLocalQos?) {}
    override fun onEvtRealBandwidthChanged(param: TsdkOnEvtRealTimeBandWidth.Param?) {}
    override fun onEvtCloseVideoInd(call: TsdkCall?) {}
    override fun onEvtRefuseOpenVideoInd(call: TsdkCall?) {}
    /**
     * Because the body is empty, decode results are discarded unless a subclass overrides this
     * method.
     */
    override fun onEvtDecodeSuccess(param: TsdkDecodeInfo?) {}

    // --- Certificate ---
    override fun onEvtCertVerifyFailedResult(param: TsdkOnEvtCertVerifyFailedResult.Param?) {}

    // --- Call forwarding ---
    override fun onEvtReferNotify(event: TsdkCommonResult?, callLegInfo: TsdkonEvtReferNotify?) {}

    // --- Other ---
    override fun onEvtHowlAutoMute(howlDetected: Boolean) {}
    /**
     * result and info may each be null, so an override has to check the time zone list separately
     * from the result.
     */
    override fun onEvtTimeZoneListResult(result: TsdkCommonResult?, info: TsdkTimeZoneInfoList?) {}
    override fun onEvtUpdateVmrInfoResult(info: TsdkCommonResult?) {}
    /**
     * This callback takes a single nullable argument instead of a result and info pair, so there
     * is no separate result value to check first.
     */
    override fun onEvtGetUserInfoResult(failedInfo: TsdkOnEvtLoginGetUserInfoResult?) {}
    override fun onEvtSearchLdapContactsResult(event: TsdkCommonResult?, param: TsdkOnEvtSearchLdapContactsResult.Param?) {}
    override fun onEvtGetSTerminalInfoResult(result: TsdkCommonResult?, info: TsdkSoftTerminalInfo?) {}
    override fun onEvtLdapStartServiceResult(serviceId: TsdkCommonResult?) {}
    override fun onEvtAuditDir(call: TsdkCommonResult?, info: TsdkonEvtAuditDir?) {}
    /**
     * time is a primitive Int, and with the empty body any value is ignored.
     */
    override fun onEvtNoStreamDuration(time: Int) {}
    override fun onEvtSubtitleCapabilityInd(param: TsdkOnEvtSubtitleCapabilityInd.Param?) {}
    override fun onEvtSubtitleContentInfo(param: TsdkOnEvtSubtitleContentInfo.Param?) {}
    /**
     * The upload outcome comes as two nullable objects, so an override reading details from info
     * must check info itself and not only result.
     */
    override fun onEvtLogUploadResult(result: TsdkCommonResult?, info: TsdkOnEvtLogUploadResult?) {}
    override fun onEvtAccelerationCapability(param: TsdkOnEvtAccelerationCapability.Param?) {}
    /**
     * info arrives as a nullable String, the only String-typed parameter in this class, so an
     * override must handle null and cannot assume the value is non-empty.
     */
    override fun onEvtGetSoftTerminalDownloadPathResult(result: TsdkCommonResult?, info: String?) {}
}
