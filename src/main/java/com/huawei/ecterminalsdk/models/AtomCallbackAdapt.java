/*
 * Turns the native SDK's event callbacks into calls on an application-facing TsdkNotify listener.
 * Each handler first drops a null event, logs the event's param, and often packs a result code and
 * description into a TsdkCommonResult. Where an event carries a call id or conference handle, the
 * handler resolves it to a TsdkCall or TsdkConference held by TsdkManager's call and conference
 * managers. Some handlers create, update, re-key or remove those entries before forwarding, so the
 * shared maps follow the call and conference life cycle. The listener is held in a field that
 * setTsdkNotify must fill before the first event arrives.
 */
package com.huawei.ecterminalsdk.models;

import com.huawei.ecterminalsdk.base.TsdkAudioNetQuality;
import com.huawei.ecterminalsdk.base.TsdkCallInfo;
import com.huawei.ecterminalsdk.base.TsdkCallState;
import com.huawei.ecterminalsdk.base.TsdkConfEnvType;
import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.huawei.ecterminalsdk.base.TsdkConfStatusInfo;
import com.huawei.ecterminalsdk.base.TsdkHowlMuteInfo;
import com.huawei.ecterminalsdk.base.TsdkLableSsrcData;
import com.huawei.ecterminalsdk.base.TsdkMediaSendMode;
import com.huawei.ecterminalsdk.base.TsdkNotifyCallback;
import com.huawei.ecterminalsdk.base.TsdkOnEvtAccelerationCapability;
import com.huawei.ecterminalsdk.base.TsdkOnEvtAuthRefreshFailed;
import com.huawei.ecterminalsdk.base.TsdkOnEvtAuthType;
import com.huawei.ecterminalsdk.base.TsdkOnEvtAuxDataRecving;
import com.huawei.ecterminalsdk.base.TsdkOnEvtAuxDataStopped;
import com.huawei.ecterminalsdk.base.TsdkOnEvtAuxSending;
import com.huawei.ecterminalsdk.base.TsdkOnEvtAuxShareFailed;
import com.huawei.ecterminalsdk.base.TsdkOnEvtAuxTokenOwnerInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtAvcWatchingAttendeeInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtBookConfResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtBroadcastInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallConnected;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallDestroy;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallDeviceStatusChange;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallEnded;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallIncoming;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallOutgoing;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallRingback;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallRouteChange;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallRtpCreated;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCallStartResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCancelConfResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCertUpdateResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCertVerifyFailedResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCertVersionResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtChcekConfpwdExistedResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCheckInResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtCloseVideoInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfBaseInfoInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfIncomingInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtEvvovexOperationResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtDecodeSuccess;
import com.huawei.ecterminalsdk.base.TsdkOnEvtDeviceStateNotify;
import com.huawei.ecterminalsdk.base.TsdkOnEvtEndcallFailed;
import com.huawei.ecterminalsdk.base.TsdkOnEvtFirstLoginPasswordChange;
import com.huawei.ecterminalsdk.base.TsdkOnEvtForceLogout;
import com.huawei.ecterminalsdk.base.TsdkOnEvtGetConfParamInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtGetSTerminalInfoResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtGetSoftTerminalDownloadPathResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtGetTempUserResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtGetVmrListResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtHandUpInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtInfoAndStatusUpdate;
import com.huawei.ecterminalsdk.base.TsdkOnEvtJoinConfResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLdapStartServiceResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLockConfInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLogUploadResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginFailed;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginGetUserInfoResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginPasswordChangedResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginStatus;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLoginSuccess;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLogoutFailed;
import com.huawei.ecterminalsdk.base.TsdkOnEvtLogoutSuccess;
import com.huawei.ecterminalsdk.base.TsdkOnEvtNoStreamDuration;
import com.huawei.ecterminalsdk.base.TsdkOnEvtOpenVideoInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtOpenVideoReq;
import com.huawei.ecterminalsdk.base.TsdkOnEvtPlayMediaEnd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtQueryConfListResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtRealTimeBandWidth;
import com.huawei.ecterminalsdk.base.TsdkOnEvtRefreshViewInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtRefuseOpenVideoInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtRequestAuditSiteSwitchResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtRequestConfRightFailed;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtServiceDeviceInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSessionCodec;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSessionModified;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSpeakerInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtStatisticLocalQos;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSubtitleCapabilityInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSubtitleContentInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSvcWatchInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSvcWatchPolicyInd;
import com.huawei.ecterminalsdk.base.TsdkOnEvtTimeZoneResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtUpdateVmrInfoResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVerifyConfPwdResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVideoSwitchNotify;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVoipAccountStatus;
import com.huawei.ecterminalsdk.base.TsdkServiceAccountType;
import com.huawei.ecterminalsdk.base.TsdkVideoNetQuality;
import com.huawei.ecterminalsdk.base.TsdkVideoOrientation;
import com.huawei.ecterminalsdk.base.TsdkonEvtAuditDir;
import com.huawei.ecterminalsdk.base.TsdkonEvtReferNotify;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.call.TsdkCallManager;
import com.huawei.ecterminalsdk.models.common.util.TsdkLogUtil;
import com.huawei.ecterminalsdk.models.conference.TsdkConference;

import java.util.ArrayList;

/**
 * Implements every TsdkNotifyCallback method by adapting the raw event object to the argument list
 * of the matching TsdkNotify method. Some TsdkNotify methods receive the event's param, some
 * receive the whole event, and some receive only selected fields. The class has no constructor of
 * its own, so the implicit public constructor exists alongside the lazily created shared instance.
 */
public class AtomCallbackAdapt implements TsdkNotifyCallback {

    /**
     * Log tag passed to every TsdkLogUtil call in this class, so all adapter logs are grouped
     * under the class's simple name.
     */
    private static final String TAG = AtomCallbackAdapt.class.getSimpleName();

    /**
     * Upper bound on the attendee count for which onEvtInfoAndStatusUpdate still writes the full
     * status param to the log. With 400 attendees the param is logged; with 401 that log line is
     * skipped. The listener is notified either way.
     */
    private static final int ATTENDEE_NUM_MAX = 400;

    /**
     * Listener that receives every forwarded event. It stays null until setTsdkNotify runs.
     * Handlers dereference it without a check, so an event that gets past a handler's own null
     * checks before the listener is set would throw NullPointerException.
     */
    private TsdkNotify tsdkNotify;

    /**
     * Shared instance handed out by getCallbackNotify. It is created on the first request and kept
     * for the life of the class.
     */
    private static AtomCallbackAdapt callbackNotify;

    /**
     * Lazily creates the shared adapter on the first call and returns the same object afterwards.
     * The method is synchronized, so two threads racing on the first call cannot each build and
     * return a different instance.
     */
    public static synchronized AtomCallbackAdapt getCallbackNotify() {
        if (callbackNotify == null) {
            callbackNotify = new AtomCallbackAdapt();
        }
        return callbackNotify;
    }

    /**
     * Resolves the conference for a successful join. If the handle is already in the conference
     * map, that conference is returned untouched, so its media type and call binding are not
     * refreshed from this event. Otherwise it builds a new conference from param.info, copying the
     * handle, the media type (via enumOf) and the HD flag, where any non-zero isHdConf means true.
     * It then binds a call when the info carries one and registers the conference. The caller must
     * guarantee that param.info is non-null; onEvtJoinConfResult checks this before calling.
     */
    private TsdkConference getConferenceByResult(TsdkOnEvtJoinConfResult tsdkOnEvtJoinConfResult) {
        TsdkConference conference = TsdkManager.getInstance().getConferenceManager()
                .getConferenceByConfHandle(tsdkOnEvtJoinConfResult.param.handle);

        // Only a handle unknown to the conference manager reaches this branch. This happens, for
        // example, when no earlier onEvtConfIncomingInd registered the conference.
        if (conference == null) {
            conference = new TsdkConference();
            conference.setHandle(tsdkOnEvtJoinConfResult.param.handle);
            conference.setConfMediaType(
                    TsdkConfMediaType.enumOf(tsdkOnEvtJoinConfResult.param.info.getConfMediaType()));
            conference.setHdConf(tsdkOnEvtJoinConfResult.param.info.getIsHdConf() != 0);

            //会议有独立的callid
            if (tsdkOnEvtJoinConfResult.param.info.getCallId() != 0) {
                TsdkCall call = TsdkManager.getInstance().getCallManager().
                        getCallByCallId(tsdkOnEvtJoinConfResult.param.info.getCallId());
                // The call id is not in the call map yet, so a call info is built from scratch. It
                // carries only the fields set below; all others keep TsdkCallInfo's defaults.
                if (call == null) {
                    TsdkCallInfo callInfo = new TsdkCallInfo();
                    callInfo.setCallId(tsdkOnEvtJoinConfResult.param.info.getCallId());
                    // Only the VIDEO and VIDEO_DATA media types count as a video call. Every other
                    // media type yields isVideoCall 0. For example, a conference of type
                    // TSDK_E_CONF_MEDIA_VIDEO_DATA gives 1, and any audio-only type gives 0.
                    if (TsdkConfMediaType.TSDK_E_CONF_MEDIA_VIDEO != conference.getConfMediaType()
                            && TsdkConfMediaType.TSDK_E_CONF_MEDIA_VIDEO_DATA
                            != conference.getConfMediaType()) {
                        callInfo.setIsVideoCall(0);
                    } else {
                        callInfo.setIsVideoCall(1);
                    }

                    // This branch runs only after a join that returned result 0 with info present.
                    // The call is therefore marked as placed by this side, as the focus call, and
                    // already in the LIVE state rather than ringing.
                    callInfo.setIsCaller(1);
                    callInfo.setIsFocus(1);
                    callInfo.setCallState(TsdkCallState.TSDK_E_CALL_STATE_LIVE);

                    // The synthesized call is put in the call map so that later events carrying
                    // the same call id find this object instead of creating another placeholder.
                    call = new TsdkCall(callInfo);
                    TsdkManager.getInstance().getCallManager().putCallMap(call);
                    conference.setCall(call);

                    // The conference is registered only after its call is bound. Anything that
                    // reads it from the map afterwards therefore sees the call already attached.
                    TsdkManager.getInstance().getConferenceManager()
                            .putConferenceMap(conference);
                } else {
                    // The call already exists, for instance from onEvtCallOutgoing. Its current
                    // info object is edited in place, so every holder of this TsdkCall sees the
                    // new video, caller, focus and state values without a call to setCallInfo.
                    TsdkCallInfo callInfo = call.getCallInfo();
                    if (TsdkConfMediaType.TSDK_E_CONF_MEDIA_VIDEO != conference.getConfMediaType()
                            && TsdkConfMediaType.TSDK_E_CONF_MEDIA_VIDEO_DATA
                            != conference.getConfMediaType()) {
                        callInfo.setIsVideoCall(0);
                    } else {
                        callInfo.setIsVideoCall(1);
                    }

                    callInfo.setIsCaller(1);
                    callInfo.setIsFocus(1);
                    callInfo.setCallState(TsdkCallState.TSDK_E_CALL_STATE_LIVE);

                    conference.setCall(call);

                    TsdkManager.getInstance().getConferenceManager()
                            .putConferenceMap(conference);
                }
            } else {
                // A call id of 0 means the join result carries no separate call. The conference is
                // registered without a bound call, and getCall on it returns whatever
                // TsdkConference holds by default.
                TsdkManager.getInstance().getConferenceManager()
                        .putConferenceMap(conference);
            }
        }
        // Returns either the conference already in the map or the one just registered. It never
        // returns null, which onEvtJoinConfResult relies on when it calls setConfEnvType on the
        // result.
        return conference;
    }

    /**
     * Like most handlers below, a null event is logged with eLog and dropped without telling the
     * listener. onEvtCallStartResult differs: it forwards nulls. This handler passes only the
     * event's param to the listener.
     */
    @Override
    public void onEvtAccelerationCapability(
            TsdkOnEvtAccelerationCapability tsdkOnEvtAccelerationCapability) {
        if (tsdkOnEvtAccelerationCapability == null) {
            TsdkLogUtil.eLog(TAG, "onEvtAccelerationCapability notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtAccelerationCapability_notify:"
                + tsdkOnEvtAccelerationCapability.param.toString());

        tsdkNotify.onEvtAccelerationCapability(tsdkOnEvtAccelerationCapability.param);
    }

    /**
     * Unlike most handlers, this one forwards the whole TsdkAudioNetQuality wrapper rather than
     * its param. The listener must read the param itself.
     */
    @Override
    public void onEvtAudioNetQualityResult(TsdkAudioNetQuality tsdkAudioNetQuality) {
        if (tsdkAudioNetQuality == null) {
            TsdkLogUtil.eLog(TAG, "onEvtAudioNetQualityResult notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtAudioNetQualityResult_notify:"
                + tsdkAudioNetQuality.param.toString());

        tsdkNotify.onEvtAudioNetQualityResult(tsdkAudioNetQuality);
    }

    /**
     * The result code and text come from the event's own getNotify and getDescription accessors,
     * not from param fields. The listener receives both the wrapped result and the raw event, so
     * fields beyond the result are still reachable.
     */
    @Override
    public void onEvtAuditDir(TsdkonEvtAuditDir tsdkonEvtAuditDir) {
        if (tsdkonEvtAuditDir == null) {
            TsdkLogUtil.eLog(TAG, "onEvtAuditDir notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtAuditDir_notify:" + tsdkonEvtAuditDir.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(tsdkonEvtAuditDir.getNotify(),
                tsdkonEvtAuditDir.getDescription());

        TsdkLogUtil.iLog(TAG, "onEvtAuditDir_result:" + result.toString());

        tsdkNotify.onEvtAuditDir(result, tsdkonEvtAuditDir);
    }

    /**
     * Builds the result from the param's reasonCode and reasonDescription and pairs it with the
     * userId. The listener can then tell which account's authentication refresh failed.
     */
    @Override
    public void onEvtAuthRefreshFailed(TsdkOnEvtAuthRefreshFailed tsdkOnEvtAuthRefreshFailed) {
        if (tsdkOnEvtAuthRefreshFailed == null) {
            TsdkLogUtil.eLog(TAG, "onEvtAuthRefreshFailed notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtAuthRefreshFailed:"
                + tsdkOnEvtAuthRefreshFailed.param.toString());
        TsdkOnEvtAuthRefreshFailed.Param param = tsdkOnEvtAuthRefreshFailed.param;
        TsdkCommonResult result = new TsdkCommonResult(param.reasonCode,
                param.reasonDescription);
        tsdkNotify.onEvtAuthRefreshFailed(tsdkOnEvtAuthRefreshFailed.param.userId, result);
    }

    /**
     * Follows the same pattern as onEvtAuditDir. The result is taken from getNotify and
     * getDescription, and the raw event is forwarded with it.
     */
    @Override
    public void onEvtAuthTypeNotify(TsdkOnEvtAuthType tsdkOnEvtAuthType) {
        if (tsdkOnEvtAuthType == null) {
            TsdkLogUtil.eLog(TAG, "onEvtAuthTypeNotify notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtAuthTypeNotify_notify:" + tsdkOnEvtAuthType.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtAuthType.getNotify(),
                tsdkOnEvtAuthType.getDescription());

        TsdkLogUtil.iLog(TAG, "onEvtAuthTypeNotify_result:" + result.toString());

        tsdkNotify.onEvtAuthTypeNotify(result, tsdkOnEvtAuthType);
    }

    /**
     * Forwards only the raw call id. No TsdkCall lookup is done, so the listener must resolve the
     * id itself if it needs the call object.
     */
    @Override
    public void onEvtAuxDataRecving(TsdkOnEvtAuxDataRecving tsdkOnEvtAuxDataRecving) {
        if (tsdkOnEvtAuxDataRecving == null) {
            TsdkLogUtil.eLog(TAG, "onEvtAuxDataRecving notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtAuxDataRecving:" + tsdkOnEvtAuxDataRecving.param.toString());
        tsdkNotify.onEvtAuxDataRecving(tsdkOnEvtAuxDataRecving.param.callId);
    }

    /**
     * Forwards only the call id, as in onEvtAuxDataRecving. No call-map lookup or update takes
     * place.
     */
    @Override
    public void onEvtAuxDataStopped(TsdkOnEvtAuxDataStopped tsdkOnEvtAuxDataStopped) {
        if (tsdkOnEvtAuxDataStopped == null) {
            TsdkLogUtil.eLog(TAG, "onEvtAuxDataStopped notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtAuxDataStopped:" + tsdkOnEvtAuxDataStopped.param.toString());
        tsdkNotify.onEvtAuxDataStopped(tsdkOnEvtAuxDataStopped.param.callId);
    }

    /**
     * Forwards only the call id. The call map is not consulted or changed.
     */
    @Override
    public void onEvtAuxSending(TsdkOnEvtAuxSending tsdkOnEvtAuxSending) {
        if (tsdkOnEvtAuxSending == null) {
            TsdkLogUtil.eLog(TAG, "onEvtAuxSending notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtAuxSending:" + tsdkOnEvtAuxSending.param.toString());
        tsdkNotify.onEvtAuxSending(tsdkOnEvtAuxSending.param.callId);
    }

    /**
     * Passes the call id and the error type from the param as separate arguments. No call lookup
     * is made.
     */
    @Override
    public void onEvtAuxShareFailed(TsdkOnEvtAuxShareFailed onEvtAuxShareFailed) {
        if (onEvtAuxShareFailed == null) {
            TsdkLogUtil.eLog(TAG, "onEvtAuxShareFailed notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtAuxShareFailed:" + onEvtAuxShareFailed.param.toString());
        tsdkNotify.onEvtAuxShareFailed(onEvtAuxShareFailed.param.callId,
                onEvtAuxShareFailed.param.errorType);
    }

    /**
     * Forwards only the attendee info extracted from the param. The rest of the param is logged
     * but not handed to the listener.
     */
    @Override
    public void onEvtAvcWatchingAttendeeInd(
            TsdkOnEvtAvcWatchingAttendeeInd tsdkOnEvtAvcWatchingAttendeeInd) {
        if (tsdkOnEvtAvcWatchingAttendeeInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtAvcWatchingAttendeeInd notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtAvcWatchingAttendeeInd_notify:"
                + tsdkOnEvtAvcWatchingAttendeeInd.param.toString());

        tsdkNotify.onEvtAvcWatchingAttendeeInd(tsdkOnEvtAvcWatchingAttendeeInd.param.getAttendeeInfo());
    }

    /**
     * Wraps the booking result code and description. The booked conference's base info is passed
     * alongside. Nothing is added to the conference map here, because a booked conference has no
     * handle until it is joined.
     */
    @Override
    public void onEvtBookConfResult(TsdkOnEvtBookConfResult tsdkOnEvtBookConfResult) {
        if (tsdkOnEvtBookConfResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtBookConfResult notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtBookConfResult:" + tsdkOnEvtBookConfResult.param.toString());
        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtBookConfResult.param.result,
                tsdkOnEvtBookConfResult.param.reasonDescription);
        tsdkNotify.onEvtBookConfResult(result, tsdkOnEvtBookConfResult.param.confBaseInfo);
    }

    /**
     * Forwards the param unchanged after logging it.
     */
    @Override
    public void onEvtBroadcastInd(TsdkOnEvtBroadcastInd tsdkOnEvtBroadcastInd) {
        if (tsdkOnEvtBroadcastInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtBroadcastInd notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtBroadcastInd_notify:"
                + tsdkOnEvtBroadcastInd.param.toString());

        tsdkNotify.onEvtBroadcastInd(tsdkOnEvtBroadcastInd.param);
    }

    /**
     * Ensures a TsdkCall exists for the connected id, then replaces its whole call info with the
     * one carried by the event. Because the replacement is wholesale, flags set earlier, such as
     * isFocus from getConferenceByResult, take whatever value the event supplies. This differs
     * from onEvtCallOutgoing, which preserves focus.
     */
    @Override
    public void onEvtCallConnected(TsdkOnEvtCallConnected tsdkOnEvtCallConnected) {
        if (tsdkOnEvtCallConnected == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCallConnected notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtCallConnected:" + tsdkOnEvtCallConnected.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtCallConnected.param.callId);
            // An unknown id gets a minimal placeholder that is registered in the call map. The
            // listener therefore always receives a non-null call, and later events for the same id
            // find it.
            if (call == null) {
                TsdkCallInfo callInfo = new TsdkCallInfo();
                callInfo.setCallId(tsdkOnEvtCallConnected.param.callId);
                call = new TsdkCall(callInfo);
                TsdkManager.getInstance().getCallManager().putCallMap(call);
            }

            // Runs for both found and newly created calls. The placeholder info built just above
            // is thus discarded right after registration, in favour of the event's info.
            call.setCallInfo(tsdkOnEvtCallConnected.param.callInfo);
            TsdkLogUtil.iLog(TAG, "onEvtCallConnected:" + (call.getCallInfo() == null ?
                    "call.getCallInfo() is null" : call.getCallInfo().toString()));

            tsdkNotify.onEvtCallConnected(call, tsdkOnEvtCallConnected.param.isRejoinConf);
        }
    }

    /**
     * Refreshes the call's info from the event when the id is known, then notifies, then removes
     * the call from the map. The call passed to the listener is null when the id was never
     * registered.
     */
    @Override
    public void onEvtCallDestroy(TsdkOnEvtCallDestroy tsdkOnEvtCallDestroy) {
        if (tsdkOnEvtCallDestroy == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCallDestroy notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtCallDestroy call id: " + tsdkOnEvtCallDestroy.param.callId);
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtCallDestroy.param.callId);
            if (call != null) {
                call.setCallInfo(tsdkOnEvtCallDestroy.param.callInfo);
            }
            TsdkLogUtil.iLog(TAG, "onEvtCallDestroy call id: " + (call == null ? "null" :
                    (call.getCallInfo() == null ? "call.getCallInfo() is null" :
                            call.getCallInfo().toString())));
            // The listener is told before removal, so during the callback the call can still be
            // found by id through the call manager.
            tsdkNotify.onEvtCallDestroy(call);
            TsdkManager.getInstance().getCallManager().removeCallFromMap(call);
        }
    }

    /**
     * Forwards only the changeRouteChannel value. The call id in the param, if any, is not
     * resolved.
     */
    @Override
    public void onEvtCallDeviceStatusChange(
            TsdkOnEvtCallDeviceStatusChange tsdkOnEvtCallDeviceStatusChange) {
        if (tsdkOnEvtCallDeviceStatusChange == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCallDeviceStatusChange notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtCallDeviceStatusChange:"
                    + tsdkOnEvtCallDeviceStatusChange.param.toString());

            tsdkNotify
                    .onEvtCallDeviceStatusChange(tsdkOnEvtCallDeviceStatusChange.param.changeRouteChannel);
        }
    }

    /**
     * Updates the ended call's info and notifies the listener. The call is left in the call map;
     * it is removed only when onEvtCallDestroy arrives for the same id. An unknown id results in a
     * null call being forwarded.
     */
    @Override
    public void onEvtCallEnded(TsdkOnEvtCallEnded tsdkOnEvtCallEnded) {
        if (tsdkOnEvtCallEnded == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCallEnded notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtCallEnded:" + tsdkOnEvtCallEnded.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtCallEnded.param.callId);
            if (call != null) {
                call.setCallInfo(tsdkOnEvtCallEnded.param.callInfo);
            }
            TsdkLogUtil.iLog(TAG, "onEvtCallEnded:" + (call == null ? "null" :
                    (call.getCallInfo() == null ? "call.getCallInfo() is null" :
                            call.getCallInfo().toString())));
            tsdkNotify.onEvtCallEnded(call);
        }
    }

    /**
     * Always wraps the event's call info in a new TsdkCall and registers it, without first looking
     * for an existing entry with that id. The effect on an entry already present depends on
     * putCallMap. maybeVideoCall is turned into a boolean by testing for non-zero, so 2 would also
     * count as true.
     */
    @Override
    public void onEvtCallIncoming(TsdkOnEvtCallIncoming tsdkOnEvtCallIncoming) {
        if (tsdkOnEvtCallIncoming == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCallIncoming notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtCallIncoming:" + tsdkOnEvtCallIncoming.param.toString());
            TsdkCall call = new TsdkCall(tsdkOnEvtCallIncoming.param.callInfo);
            TsdkManager.getInstance().getCallManager().putCallMap(call);
            tsdkNotify.onEvtCallIncoming(call, tsdkOnEvtCallIncoming.param.maybeVideoCall != 0);
        }
    }

    /**
     * Resolves the outgoing call or registers a placeholder in the OUT state. It then adopts the
     * event's call info while keeping a focus flag that was already set.
     */
    @Override
    public void onEvtCallOutgoing(TsdkOnEvtCallOutgoing tsdkOnEvtCallOutgoing) {
        if (tsdkOnEvtCallOutgoing == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCallOutgoing notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtCallOutgoing:" + tsdkOnEvtCallOutgoing.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtCallOutgoing.param.callId);
            // Placeholder for an id the call map does not know. Its state is set to OUT so that it
            // matches the event even before the event's info replaces it below.
            if (call == null) {
                TsdkCallInfo callInfo = new TsdkCallInfo();
                callInfo.setCallId(tsdkOnEvtCallOutgoing.param.callId);
                callInfo.setCallState(TsdkCallState.TSDK_E_CALL_STATE_OUT);

                call = new TsdkCall(callInfo);
                TsdkManager.getInstance().getCallManager().putCallMap(call);
            }

            // keep the focus flag across the call info update
            int isFocus = 0;
            // The focus flag is read before the info is replaced. For example, a call marked
            // isFocus 1 by getConferenceByResult or onEvtConfIncomingInd would otherwise drop to
            // the value in the event's info.
            if (call.getCallInfo() != null) {
                isFocus = call.getCallInfo().getIsFocus();
            }
            // The event's info is applied only when the call already has an info object. Calls
            // created here always have one, so only a previously registered call with null info
            // keeps its null info and is forwarded unchanged.
            if (call.getCallInfo() != null) {
                call.setCallInfo(tsdkOnEvtCallOutgoing.param.callInfo);

                // Only a stored value of exactly 1 is restored. A stored 0 leaves whatever focus
                // value the event's info carries.
                if (1 == isFocus) {
                    call.getCallInfo().setIsFocus(1);
                }
            }
            TsdkLogUtil.iLog(TAG, "onEvtCallOutgoing:" + (call.getCallInfo() == null ?
                    "call.getCallInfo() is null" : call.getCallInfo().toString()));
            tsdkNotify.onEvtCallOutgoing(call);
        }
    }

    /**
     * Lookup only. The call map is not changed, and an unknown id forwards a null call to the
     * listener.
     */
    @Override
    public void onEvtCallRingback(TsdkOnEvtCallRingback tsdkOnEvtCallRingback) {
        if (tsdkOnEvtCallRingback == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCallRingback notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtCallRingback:" + tsdkOnEvtCallRingback.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtCallRingback.param.callId);
            TsdkLogUtil.iLog(TAG, "onEvtCallRingback:" + (call == null ? "null" :
                    (call.getCallInfo() == null ? "call.getCallInfo() is null" :
                            call.getCallInfo().toString())));
            tsdkNotify.onEvtCallRingback(call);
        }
    }

    /**
     * The only handler here that checks whether the call manager itself is null. When it is, the
     * event is dropped after an error log. A missing call is still forwarded as null together with
     * the route.
     */
    @Override
    public void onEvtCallRouteChange(TsdkOnEvtCallRouteChange tsdkOnEvtCallRouteChange) {
        if (tsdkOnEvtCallRouteChange == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCallRouteChange notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtCallRouteChange:" + tsdkOnEvtCallRouteChange.param.toString());
            TsdkCallManager callManager = TsdkManager.getInstance().getCallManager();
            if (null == callManager) {
                TsdkLogUtil.eLog(TAG, "callManager is null");
                return;
            }

            // The call info is logged only when the call was found. The listener is notified
            // regardless.
            TsdkCall call = callManager.getCallByCallId(tsdkOnEvtCallRouteChange.param.callId);
            if (null != call) {
                TsdkLogUtil.iLog(TAG, "onEvtCallRouteChange:" + (call.getCallInfo() == null ?
                        "call.getCallInfo() is null" : call.getCallInfo().toString()));
            }
            tsdkNotify.onEvtCallRouteChange(call, tsdkOnEvtCallRouteChange.param.route);
        }
    }

    /**
     * For an unknown id, a bare placeholder carrying only the call id is built and handed to the
     * listener. It is not put into the call map, so a later getCallByCallId for that id still
     * returns null.
     */
    @Override
    public void onEvtCallRtpCreated(TsdkOnEvtCallRtpCreated tsdkOnEvtCallRtpCreated) {
        if (tsdkOnEvtCallRtpCreated == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCallRtpCreated notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtCallRtpCreated:" + tsdkOnEvtCallRtpCreated.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtCallRtpCreated.param.callId);
            if (call == null) {
                TsdkCallInfo callInfo = new TsdkCallInfo();
                callInfo.setCallId(tsdkOnEvtCallRtpCreated.param.callId);
                call = new TsdkCall(callInfo);
            }
            TsdkLogUtil.iLog(TAG, "onEvtCallRtpCreated:" + (call.getCallInfo() == null ?
                    "call.getCallInfo() is null" : call.getCallInfo().toString()));
            tsdkNotify.onEvtCallRtpCreated(call);
        }
    }

    /**
     * Unlike every other handler, a null event still notifies the listener, with both the call and
     * the result null. Listeners must therefore handle a null TsdkCommonResult here. For a
     * non-null event the call may still be null when the id is unknown.
     */
    @Override
    public void onEvtCallStartResult(TsdkOnEvtCallStartResult tsdkOnEvtCallStartResult) {
        if (tsdkOnEvtCallStartResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCallStartResult notify is null");
            tsdkNotify.onEvtCallStartResult(null, null);
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtCallStartResult:" + tsdkOnEvtCallStartResult.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtCallStartResult.param.callId);
            if (call != null) {
                TsdkLogUtil.iLog(TAG, "onEvtCallStartResult:" + (call.getCallInfo() == null ?
                        "call.getCallInfo() is null" : call.getCallInfo().toString()));
            }
            // Packs the start result code with its description so the listener receives success or
            // failure as one object.
            TsdkCommonResult result = new TsdkCommonResult(
                    tsdkOnEvtCallStartResult.param.result,
                    tsdkOnEvtCallStartResult.param.reasonDescription);
            tsdkNotify.onEvtCallStartResult(call, result);
        }
    }

    /**
     * Wraps the cancel result and forwards it with the raw event. No conference is removed from
     * the map here.
     */
    @Override
    public void onEvtCancelConfResult(TsdkOnEvtCancelConfResult tsdkOnEvtCancelConfResult) {
        if (tsdkOnEvtCancelConfResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCancelConfResult notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtCancelConfResult_notify:"
                + tsdkOnEvtCancelConfResult.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtCancelConfResult.param.result,
                tsdkOnEvtCancelConfResult.param.reasonDescription);

        tsdkNotify.onEvtCancelConfResult(result, tsdkOnEvtCancelConfResult);
    }

    /**
     * Forwards the param unchanged. The listener decides how to react to the certificate
     * verification failure.
     */
    @Override
    public void onEvtCertVerifyFailedResult(
            TsdkOnEvtCertVerifyFailedResult tsdkOnEvtCertVerifyFailedResult) {
        if (tsdkOnEvtCertVerifyFailedResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCertVerifyFailedResult obj is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtCertVerifyFailedResult_notify:"
                + tsdkOnEvtCertVerifyFailedResult.param.toString());

        tsdkNotify.onEvtCertVerifyFailedResult(tsdkOnEvtCertVerifyFailedResult.param);
    }

    /**
     * Builds the result from reasonCode and reasonDescription and forwards it with the userId of
     * the account that must change its first-login password.
     */
    @Override
    public void onEvtChangeFirstPasswordNotify(
            TsdkOnEvtFirstLoginPasswordChange tsdkOnEvtFirstLoginPasswordChange) {
        if (tsdkOnEvtFirstLoginPasswordChange == null) {
            TsdkLogUtil.eLog(TAG, "onEvtChangeFirstPasswordNotify notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtChangeFirstPasswordNotify:"
                + tsdkOnEvtFirstLoginPasswordChange.param.toString());
        TsdkCommonResult result = new TsdkCommonResult(
                tsdkOnEvtFirstLoginPasswordChange.param.reasonCode,
                tsdkOnEvtFirstLoginPasswordChange.param.reasonDescription);

        tsdkNotify.onEvtChangeFirstPasswordNotify(tsdkOnEvtFirstLoginPasswordChange.param.userId,
                result);
    }

    /**
     * Forwards the param as is. The listener reads the existence flag from it directly.
     */
    @Override
    public void onEvtCheckConfPwdExistedResult(
            TsdkOnEvtChcekConfpwdExistedResult tsdkOnEvtChcekConfpwdExistedResult) {
        if (tsdkOnEvtChcekConfpwdExistedResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCheckConfPwdExistedResult notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtCheckConfPwdExistedResult_notify:"
                + tsdkOnEvtChcekConfpwdExistedResult.param.toString());

        tsdkNotify.onEvtCheckConfPwdExistedResult(tsdkOnEvtChcekConfpwdExistedResult.param);
    }

    /**
     * Wraps result and reasonDescription and passes the raw event too, so the listener also has
     * any fields beyond the result.
     */
    @Override
    public void onEvtCheckInResult(TsdkOnEvtCheckInResult tsdkOnEvtCheckInResult) {
        if (tsdkOnEvtCheckInResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCheckInResult notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtCheckInResult_notify:"
                + tsdkOnEvtCheckInResult.param.toString());
        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtCheckInResult.param.result,
                tsdkOnEvtCheckInResult.param.reasonDescription);

        tsdkNotify.onEvtCheckInResult(result, tsdkOnEvtCheckInResult);
    }

    /**
     * Resolves the call for logging and forwarding. An unknown id forwards null, and the call map
     * is untouched.
     */
    @Override
    public void onEvtCloseVideoInd(TsdkOnEvtCloseVideoInd tsdkOnEvtCloseVideoInd) {
        if (tsdkOnEvtCloseVideoInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtCloseVideoInd notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtCloseVideoInd:" + tsdkOnEvtCloseVideoInd.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtCloseVideoInd.param.callId);
            TsdkLogUtil.iLog(TAG, "onEvtCloseVideoInd:" + (call == null ? "null" :
                    (call.getCallInfo() == null ? "call.getCallInfo() is null" :
                            call.getCallInfo().toString())));
            tsdkNotify.onEvtCloseVideoInd(call);
        }
    }

    /**
     * Forwards the whole event rather than its param, after logging the param.
     */
    @Override
    public void onEvtConfBaseInfoInd(TsdkOnEvtConfBaseInfoInd tsdkOnEvtConfBaseInfoInd) {
        if (tsdkOnEvtConfBaseInfoInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtConfBaseInfoInd notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtConfBaseInfoInd_notify:"
                + tsdkOnEvtConfBaseInfoInd.param.toString());

        tsdkNotify.onEvtConfBaseInfoInd(tsdkOnEvtConfBaseInfoInd);
    }

    /**
     * Builds a fresh conference from the incoming-conference info, binds it to a call, registers
     * both and notifies the listener. The conference is created even if the handle already exists
     * in the map. A later successful onEvtJoinConfResult with the same handle finds this
     * conference and returns it unchanged from getConferenceByResult.
     */
    @Override
    public void onEvtConfIncomingInd(TsdkOnEvtConfIncomingInd tsdkOnEvtConfIncomingInd) {
        if (tsdkOnEvtConfIncomingInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtConfIncomingInd notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtConfIncomingInd_notify:"
                + tsdkOnEvtConfIncomingInd.param.toString());

        TsdkConference conference = new TsdkConference();
        conference.setHandle(tsdkOnEvtConfIncomingInd.param.handle);
        conference.setConfId(tsdkOnEvtConfIncomingInd.param.confIncomingInfo.getConfId());
        conference.setConfMediaType(TsdkConfMediaType.enumOf(
                tsdkOnEvtConfIncomingInd.param.confIncomingInfo.getConfMediaType()));
        conference.setHdConf(tsdkOnEvtConfIncomingInd.param.confIncomingInfo.getIsHdConf() != 0);
        conference.setSubject(tsdkOnEvtConfIncomingInd.param.confIncomingInfo.getSubject());
        conference.setGroupUri(tsdkOnEvtConfIncomingInd.param.confIncomingInfo.getGroupUri());

        // The conference's call is looked up by the event's call id. An existing call, for example
        // one already registered by onEvtCallIncoming, is reused rather than replaced.
        TsdkCall coshCall = TsdkManager.getInstance().getCallManager()
                .getCallByCallId(tsdkOnEvtConfIncomingInd.param.callId);
        // A synthesized call for an incoming conference is marked as not the caller, as the focus
        // call, and in state IN. Its peer number comes from the incoming info. The video flag
        // follows the same VIDEO or VIDEO_DATA rule as in getConferenceByResult.
        if (coshCall == null) {
            TsdkCallInfo callInfo = new TsdkCallInfo();
            callInfo.setCallId(tsdkOnEvtConfIncomingInd.param.callId);
            callInfo.setPeerNumber(tsdkOnEvtConfIncomingInd.param.confIncomingInfo.getNumber());
            if (TsdkConfMediaType.TSDK_E_CONF_MEDIA_VIDEO != conference.getConfMediaType()
                    && TsdkConfMediaType.TSDK_E_CONF_MEDIA_VIDEO_DATA
                    != conference.getConfMediaType()) {
                callInfo.setIsVideoCall(0);
            } else {
                callInfo.setIsVideoCall(1);
            }

            callInfo.setIsCaller(0);
            callInfo.setIsFocus(1);
            callInfo.setCallState(TsdkCallState.TSDK_E_CALL_STATE_IN);

            coshCall = new TsdkCall(callInfo);
            TsdkManager.getInstance().getCallManager().putCallMap(coshCall);
        }

        // Runs for both reused and synthesized calls, so the registered conference always has a
        // call attached.
        conference.setCall(coshCall);

        TsdkManager.getInstance().getConferenceManager().putConferenceMap(conference);
        tsdkNotify.onEvtConfIncomingInd(conference);
    }

    /**
     * Looks up the conference by handle and forwards it with the result info. The conference
     * passed on is null when the handle is not in the map.
     */
    @Override
    public void onEvtEvvovexOperationResult(
            TsdkOnEvtEvvovexOperationResult tsdkOnEvtEvvovexOperationResult) {
        if (tsdkOnEvtEvvovexOperationResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtEvvovexOperationResult notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtEvvovexOperationResult:"
                + tsdkOnEvtEvvovexOperationResult.param.toString());
        TsdkConference conference = TsdkManager.getInstance().getConferenceManager()
                .getConferenceByConfHandle(tsdkOnEvtEvvovexOperationResult.param.handle);
        tsdkNotify.onEvtEvvovexOperationResult(conference,
                tsdkOnEvtEvvovexOperationResult.param.resultInfo);
    }

    /**
     * Forwards only the decode info from the param.
     */
    @Override
    public void onEvtDecodeSuccess(TsdkOnEvtDecodeSuccess tsdkOnEvtDecodeSuccess) {
        if (tsdkOnEvtDecodeSuccess == null) {
            TsdkLogUtil.eLog(TAG, "onEvtDecodeSuccess obj is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtDecodeSuccess:"
                + tsdkOnEvtDecodeSuccess.param.toString());

        tsdkNotify.onEvtDecodeSuccess(tsdkOnEvtDecodeSuccess.param.decodeinfo);
    }

    /**
     * Moves a call from a previous call id to a new one, then forwards the param. The steps are:
     * look up by preCallId, remove from the call map, overwrite the call id in its info, and
     * re-register. For example, with preCallId 5 and callId 9, the call found under 5 is removed,
     * its info gets id 9, and putCallMap stores it again.
     */
    @Override
    public void onEvtDeviceStateNotify(
            TsdkOnEvtDeviceStateNotify tsdkOnEvtDeviceStateNotify) {
        if (tsdkOnEvtDeviceStateNotify == null) {
            TsdkLogUtil.eLog(TAG, "onEvtDeviceStateNotify notify is null");
            return;
        }

        TsdkOnEvtDeviceStateNotify.Param param = tsdkOnEvtDeviceStateNotify.getParam();
        // A null param returns silently, without the error log that a null event gets.
        if (null == param) {
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtDeviceStateNotify_notify:"
                + param.toString());

        int preCallid = param.getPreCallId();
        TsdkCall tsdkCall = TsdkManager.getInstance().getCallManager().getCallByCallId(preCallid);
        // With no call under the previous id there is nothing to move. The event is dropped and
        // the listener is not told.
        if (null == tsdkCall) {
            TsdkLogUtil.iLog(TAG, "onEvtDeviceStateNotify call is not exit!");
            return;
        }

        // Removal happens while the info still holds the previous id, before setCallId rewrites
        // it.
        TsdkManager.getInstance().getCallManager().removeCallFromMap(tsdkCall);

        TsdkCallInfo tsdkCallInfo = tsdkCall.getCallInfo();
        // Because removal has already happened, a call with null info is dropped from the map and
        // not re-added, and the listener is not notified.
        if (null == tsdkCallInfo) {
            TsdkLogUtil.iLog(TAG, "onEvtDeviceStateNotify callInfo is null!");
            return;
        }

        tsdkCallInfo.setCallId(param.getCallId());
        TsdkManager.getInstance().getCallManager().putCallMap(tsdkCall);
        tsdkNotify.onEvtDeviceStateNotify(param);
    }

    /**
     * The event carries only a result code, so the result is built with an empty description. The
     * call may be null when the id is unknown.
     */
    @Override
    public void onEvtEndcallFailed(TsdkOnEvtEndcallFailed tsdkOnEvtEndcallFailed) {
        if (tsdkOnEvtEndcallFailed == null) {
            TsdkLogUtil.eLog(TAG, "onEvtEndcallFailed notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtEndcallFailed:" + tsdkOnEvtEndcallFailed.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtEndcallFailed.param.callId);
            TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtEndcallFailed.param.result, "");
            TsdkLogUtil.iLog(TAG, "onEvtEndcallFailed-result:" + result.toString());
            TsdkLogUtil.iLog(TAG, "onEvtEndcallFailed:" + (call == null ? "call is null" :
                    (call.getCallInfo() == null ? "call.getCallInfo() is null" :
                            call.getCallInfo().toString())));
            tsdkNotify.onEvtEndcallFailed(call, result);
        }
    }

    /**
     * Converts the integer serviceAccountType into TsdkServiceAccountType through enumOf before
     * forwarding it with the userId and the force-logout info.
     */
    @Override
    public void onEvtForceLogout(TsdkOnEvtForceLogout tsdkOnEvtForceLogout) {
        if (tsdkOnEvtForceLogout == null) {
            TsdkLogUtil.eLog(TAG, "onEvtForceLogout notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtForceLogout:" + tsdkOnEvtForceLogout.param.toString());
        TsdkServiceAccountType serviceAccountType =
                TsdkServiceAccountType.enumOf(tsdkOnEvtForceLogout.param.serviceAccountType);

        tsdkNotify.onEvtForceLogout(tsdkOnEvtForceLogout.param.userId, serviceAccountType,
                tsdkOnEvtForceLogout.param.forceLogoutInfo);
    }

    /**
     * Forwards the certificate version param unchanged.
     */
    @Override
    public void onEvtGetCertVersionInfoResult(
            TsdkOnEvtCertVersionResult tsdkOnEvtCertVersionResult) {
        if (tsdkOnEvtCertVersionResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtGetCertVersionInfoResult obj is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtGetCertVersionInfoResult_notify:"
                + tsdkOnEvtCertVersionResult.param.toString());

        tsdkNotify.onEvtGetCertVersionInfoResult(tsdkOnEvtCertVersionResult.param);

    }

    /**
     * Passes the userId and the conference parameters out of the param as separate arguments.
     */
    @Override
    public void onEvtGetConfParamInd(TsdkOnEvtGetConfParamInd tsdkOnEvtGetConfParamInd) {
        if (tsdkOnEvtGetConfParamInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtGetConfParamInd notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtGetConfParamInd:" + tsdkOnEvtGetConfParamInd.param.toString());

        tsdkNotify.onEvtGetConfParamInd(tsdkOnEvtGetConfParamInd.param.userId,
                tsdkOnEvtGetConfParamInd.param.confParam);
    }

    /**
     * Wraps result and reasonDescription and forwards the soft terminal info alongside.
     */
    @Override
    public void onEvtGetSTerminalInfoResult(
            TsdkOnEvtGetSTerminalInfoResult tsdkOnEvtGetSTerminalInfoResult) {
        if (tsdkOnEvtGetSTerminalInfoResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtGetSTerminalInfoResult obj is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtGetSTerminalInfoResult_notify:"
                + tsdkOnEvtGetSTerminalInfoResult.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtGetSTerminalInfoResult.param.result,
                tsdkOnEvtGetSTerminalInfoResult.param.reasonDescription);

        tsdkNotify.onEvtGetSTerminalInfoResult(result,
                tsdkOnEvtGetSTerminalInfoResult.param.softTerminalInfo);
    }

    /**
     * Wraps the result and forwards the download path string, whose meaning the listener
     * interprets.
     */
    @Override
    public void onEvtGetSoftTerminalDownloadPathResult(
            TsdkOnEvtGetSoftTerminalDownloadPathResult tsdkOnEvtGetSoftTerminalDownloadPathResult) {
        if (tsdkOnEvtGetSoftTerminalDownloadPathResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtGetSoftTerminalDownloadPathResult obj is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtGetSoftTerminalDownloadPathResult_notify:"
                + tsdkOnEvtGetSoftTerminalDownloadPathResult.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(
                tsdkOnEvtGetSoftTerminalDownloadPathResult.param.result,
                tsdkOnEvtGetSoftTerminalDownloadPathResult.param.reasonDescription);

        tsdkNotify.onEvtGetSoftTerminalDownloadPathResult(result,
                tsdkOnEvtGetSoftTerminalDownloadPathResult.param.downloadPath);
    }

    /**
     * Builds the result from reasonCode and reasonDescription, which this event uses instead of
     * result, and forwards it with the userId.
     */
    @Override
    public void onEvtGetTempUserResult(TsdkOnEvtGetTempUserResult tsdkOnEvtGetTempUserResult) {
        if (tsdkOnEvtGetTempUserResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtGetTempUserResult notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtGetTempUserResult:"
                + tsdkOnEvtGetTempUserResult.param.toString());
        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtGetTempUserResult.param.reasonCode,
                tsdkOnEvtGetTempUserResult.param.reasonDescription);

        tsdkNotify.onEvtGetTempUserResult(tsdkOnEvtGetTempUserResult.param.userId, result);
    }

    /**
     * Forwards the whole event rather than the param, after logging the param.
     */
    @Override
    public void onEvtGetUserInfoResult(
            TsdkOnEvtLoginGetUserInfoResult tsdkOnEvtLoginGetUserInfoResult) {
        if (tsdkOnEvtLoginGetUserInfoResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtGetUserInfoResult obj is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtGetUserInfoResult_notify:"
                + tsdkOnEvtLoginGetUserInfoResult.param.toString());

        tsdkNotify.onEvtGetUserInfoResult(tsdkOnEvtLoginGetUserInfoResult);
    }

    /**
     * Wraps the VMR list result and forwards it with the param's tokenInfo field.
     */
    @Override
    public void onEvtGetVmrListResult(
            TsdkOnEvtGetVmrListResult tsdkOnEvtGetVmrListResult) {
        if (tsdkOnEvtGetVmrListResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtGetVmrListResult notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtGetVmrListResult:"
                + tsdkOnEvtGetVmrListResult.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtGetVmrListResult.param.result,
                tsdkOnEvtGetVmrListResult.param.reasonDescription);

        TsdkLogUtil.iLog(TAG, "onEvtGetVmrListResult:" + result.toString());
        tsdkNotify.onEvtGetVmrListResult(result,
                tsdkOnEvtGetVmrListResult.param.tokenInfo);
    }

    /**
     * Forwards only the attendee who raised or lowered the hand.
     */
    @Override
    public void onEvtHandUpInd(TsdkOnEvtHandUpInd tsdkOnEvtHandUpInd) {
        if (tsdkOnEvtHandUpInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtHandUpInd notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtHandUpInd_notify:"
                + tsdkOnEvtHandUpInd.param.toString());

        tsdkNotify.onEvtHandUpInd(tsdkOnEvtHandUpInd.param.handUpAttendee);
    }

    /**
     * The switch value is turned into a boolean by comparing with exactly 1. For example, 1 gives
     * true, while 0, 2 or any other value gives false.
     */
    @Override
    public void onEvtHowlAutoMute(TsdkHowlMuteInfo tsdkHowlMuteInfo) {
        if (tsdkHowlMuteInfo == null) {
            TsdkLogUtil.eLog(TAG, "onEvtHowlAutoMute notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtHowlAutoMute_notify:"
                + tsdkHowlMuteInfo.getParam().toString());

        tsdkNotify.onEvtHowlAutoMute(tsdkHowlMuteInfo.getParam().getHowlAutoMuteSwitch() == 1);
    }

    /**
     * Logs entry before any null check. It then drops the event if either the event or its param
     * is null. A known handle has its conference updated in place from confStatus and is
     * forwarded. An unknown handle only produces an error log, and the listener hears nothing.
     */
    @Override
    public void onEvtInfoAndStatusUpdate(
            TsdkOnEvtInfoAndStatusUpdate tsdkOnEvtInfoAndStatusUpdate) {
        TsdkLogUtil.iLog(TAG, "onEvtInfoAndStatusUpdate");
        if (tsdkOnEvtInfoAndStatusUpdate == null
                || tsdkOnEvtInfoAndStatusUpdate.param == null) {
            TsdkLogUtil.eLog(TAG, "onEvtInfoAndStatusUpdate notify or notify.param is null");
            return;
        }

        TsdkConference conference = TsdkManager.getInstance().getConferenceManager()
                .getConferenceByConfHandle(tsdkOnEvtInfoAndStatusUpdate.param.handle);
        if (conference == null) {
            TsdkLogUtil.eLog(TAG, "onEvtInfoAndStatusUpdate get conference is null");
        } else {
            // The conference object is updated before notifying, so the listener reads the new
            // status from the conference itself rather than from the event.
            conference.updateConferenceInfo(tsdkOnEvtInfoAndStatusUpdate.param.confStatus);
            TsdkLogUtil.iLog(TAG, "onEvtInfoAndStatusUpdate notify");
            tsdkNotify.onEvtInfoAndStatusUpdate(conference);
        }

        TsdkConfStatusInfo confStatusInfo = tsdkOnEvtInfoAndStatusUpdate.param.confStatus;
        // The full param is logged last, and only when confStatus is present and reports at most
        // ATTENDEE_NUM_MAX attendees. A large conference therefore produces just the short entry
        // log.
        if (confStatusInfo != null && confStatusInfo.getAttendeeNum() <= ATTENDEE_NUM_MAX) {
            TsdkLogUtil.iLog(TAG, "onEvtInfoAndStatusUpdate: "
                    + tsdkOnEvtInfoAndStatusUpdate.param.toString());
        }
    }

    /**
     * Splits on the join outcome. Any non-zero result, or a zero result with null info, is treated
     * as failure. Success goes through getConferenceByResult. Both branches wrap the result and
     * forward the conference, the result and the possibly null info.
     */
    @Override
    public void onEvtJoinConfResult(TsdkOnEvtJoinConfResult tsdkOnEvtJoinConfResult) {
        if (tsdkOnEvtJoinConfResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtJoinConfResult notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtJoinConfResult:"
                + tsdkOnEvtJoinConfResult.param.toString());

        // For example, result 0 with info null still takes this failure branch, because
        // getConferenceByResult and setConfEnvType need the info.
        if (0 != tsdkOnEvtJoinConfResult.param.result || null == tsdkOnEvtJoinConfResult.param.info) {
            TsdkConference conference = TsdkManager.getInstance().getConferenceManager()
                    .getConferenceByConfHandle(tsdkOnEvtJoinConfResult.param.handle);

            // A failed join for a registered handle removes that conference from the map. The
            // listener still receives that same object.
            if (null != conference) {
                TsdkManager.getInstance().getConferenceManager()
                        .removeConferenceFromMap(conference);
            } else {
                // For an unknown handle, a bare conference carrying only the handle is built so
                // the listener never receives a null conference. It is not registered.
                conference = new TsdkConference();
                conference.setHandle(tsdkOnEvtJoinConfResult.param.handle);
            }

            TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtJoinConfResult.param.result,
                    tsdkOnEvtJoinConfResult.param.reasonDescription);
            TsdkLogUtil.iLog(TAG, "onEvtJoinConfResult:" + result.toString());
            tsdkNotify.onEvtJoinConfResult(conference, result, tsdkOnEvtJoinConfResult.param.info);
        } else {
            // The environment type is set on every successful join, including when
            // getConferenceByResult returned an existing conference unchanged.
            TsdkConference conference = getConferenceByResult(tsdkOnEvtJoinConfResult);
            conference.setConfEnvType(
                    TsdkConfEnvType.enumOf(tsdkOnEvtJoinConfResult.param.info.getConfEnvType()));
            TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtJoinConfResult.param.result,
                    tsdkOnEvtJoinConfResult.param.reasonDescription);
            TsdkLogUtil.iLog(TAG, "onEvtJoinConfResult:" + result.toString());
            tsdkNotify.onEvtJoinConfResult(conference, result, tsdkOnEvtJoinConfResult.param.info);
        }
    }

    /**
     * Wraps the directory service start result and forwards only that result.
     */
    @Override
    public void onEvtLdapStartServiceResult(
            TsdkOnEvtLdapStartServiceResult tsdkOnEvtLdapStartServiceResult) {
        if (tsdkOnEvtLdapStartServiceResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtLdapStartServiceResult notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtLdapStartServiceResult_notify:"
                + tsdkOnEvtLdapStartServiceResult.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtLdapStartServiceResult.param.result,
                tsdkOnEvtLdapStartServiceResult.param.reasonDescription);

        TsdkLogUtil.iLog(TAG, "onEvtLdapStartServiceResult_result:" + result.toString());
        tsdkNotify.onEvtLdapStartServiceResult(result);
    }

    /**
     * Forwards the lock indication param unchanged.
     */
    @Override
    public void onEvtLockConfInd(TsdkOnEvtLockConfInd tsdkOnEvtLockConfInd) {
        if (tsdkOnEvtLockConfInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtLockConfInd notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtLockConfInd_notify:"
                + tsdkOnEvtLockConfInd.param.toString());
        tsdkNotify.onEvtLockConfInd(tsdkOnEvtLockConfInd.param);
    }

    /**
     * Wraps the upload result and passes the raw event as well, so the listener can still read its
     * other fields.
     */
    @Override
    public void onEvtLogUploadResult(TsdkOnEvtLogUploadResult tsdkOnEvtLogUploadResult) {
        if (tsdkOnEvtLogUploadResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtLogUploadResult notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtLogUploadResult_notify:"
                + tsdkOnEvtLogUploadResult.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtLogUploadResult.param.result,
                tsdkOnEvtLogUploadResult.param.reasonDescription);

        tsdkNotify.onEvtLogUploadResult(result, tsdkOnEvtLogUploadResult);
    }

    /**
     * Result code and text come from reasonCode and reasonDescription. This event is delivered to
     * TsdkNotify's onEvtPasswordChangedResult together with the failedInfo.
     */
    @Override
    public void onEvtLoginChangePasswordResult(
            TsdkOnEvtLoginPasswordChangedResult tsdkOnEvtLoginPasswordChangedResult) {
        if (tsdkOnEvtLoginPasswordChangedResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtLoginChangePasswordResult notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtLoginChangePasswordResult:"
                + tsdkOnEvtLoginPasswordChangedResult.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(
                tsdkOnEvtLoginPasswordChangedResult.param.reasonCode,
                tsdkOnEvtLoginPasswordChangedResult.param.reasonDescription);

        tsdkNotify.onEvtPasswordChangedResult(tsdkOnEvtLoginPasswordChangedResult.param.failedInfo,
                result);
    }

    /**
     * Converts serviceAccountType to its enum and forwards it with the userId and the failure
     * details.
     */
    @Override
    public void onEvtLoginFailed(TsdkOnEvtLoginFailed tsdkOnEvtLoginFailed) {
        if (tsdkOnEvtLoginFailed == null) {
            TsdkLogUtil.eLog(TAG, "onEvtLoginFailed notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtLoginFailed:"
                + tsdkOnEvtLoginFailed.param.toString());
        TsdkServiceAccountType serviceAccountType =
                TsdkServiceAccountType.enumOf(tsdkOnEvtLoginFailed.param.serviceAccountType);

        tsdkNotify.onEvtLoginFailed(tsdkOnEvtLoginFailed.param.userId, serviceAccountType,
                tsdkOnEvtLoginFailed.param.loginFailedInfo);
    }

    /**
     * Forwards the login status param unchanged.
     */
    @Override
    public void onEvtLoginStatus(TsdkOnEvtLoginStatus tsdkOnEvtLoginStatus) {
        if (tsdkOnEvtLoginStatus == null) {
            TsdkLogUtil.eLog(TAG, "onEvtLoginStatus notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtLoginStatus_notify:"
                + tsdkOnEvtLoginStatus.param.toString());

        tsdkNotify.onEvtLoginStatus(tsdkOnEvtLoginStatus.param);
    }

    /**
     * Same shape as onEvtLoginFailed. The userId, the converted account type and the success info
     * are forwarded.
     */
    @Override
    public void onEvtLoginSuccess(TsdkOnEvtLoginSuccess tsdkOnEvtLoginSuccess) {
        if (tsdkOnEvtLoginSuccess == null) {
            TsdkLogUtil.eLog(TAG, "onEvtLoginSuccess notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtLoginSuccess:"
                + tsdkOnEvtLoginSuccess.param.toString());
        TsdkServiceAccountType serviceAccountType =
                TsdkServiceAccountType.enumOf(tsdkOnEvtLoginSuccess.param.serviceAccountType);

        tsdkNotify.onEvtLoginSuccess(tsdkOnEvtLoginSuccess.param.userId, serviceAccountType,
                tsdkOnEvtLoginSuccess.param.loginSuccessInfo);
    }

    /**
     * The param is logged at error level with eLog, not iLog. The result is built from reasonCode
     * and reasonDescription and paired with the userId.
     */
    @Override
    public void onEvtLogoutFailed(TsdkOnEvtLogoutFailed tsdkOnEvtLogoutFailed) {
        if (tsdkOnEvtLogoutFailed == null) {
            TsdkLogUtil.eLog(TAG, "onEvtLogoutFailed notify is null");
            return;
        }

        TsdkLogUtil.eLog(TAG, "onEvtLogoutFailed:"
                + tsdkOnEvtLogoutFailed.param.toString());
        TsdkCommonResult result = new TsdkCommonResult(
                tsdkOnEvtLogoutFailed.param.reasonCode, tsdkOnEvtLogoutFailed.param.reasonDescription);

        tsdkNotify.onEvtLogoutFailed(tsdkOnEvtLogoutFailed.param.userId, result);
    }

    /**
     * Converts the account type via enumOf and forwards it with the userId and logout info.
     */
    @Override
    public void onEvtLogoutSuccess(TsdkOnEvtLogoutSuccess tsdkOnEvtLogoutSuccess) {
        if (tsdkOnEvtLogoutSuccess == null) {
            TsdkLogUtil.eLog(TAG, "onEvtLogoutSuccess notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtLogoutSuccess:"
                + tsdkOnEvtLogoutSuccess.param.toString());
        TsdkServiceAccountType serviceAccountType =
                TsdkServiceAccountType.enumOf(tsdkOnEvtLogoutSuccess.param.serviceAccountType);

        tsdkNotify.onEvtLogoutSuccess(tsdkOnEvtLogoutSuccess.param.userId, serviceAccountType,
                tsdkOnEvtLogoutSuccess.param.logoutInfo);
    }

    /**
     * Forwards only the duration value from the param.
     */
    @Override
    public void onEvtNoStreamDuration(
            TsdkOnEvtNoStreamDuration tsdkOnEvtNoStreamDuration) {
        if (tsdkOnEvtNoStreamDuration == null) {
            TsdkLogUtil.eLog(TAG, "onEvtNoStreamDuration notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtNoStreamDuration:" + tsdkOnEvtNoStreamDuration.param.toString());
        tsdkNotify.onEvtNoStreamDuration(tsdkOnEvtNoStreamDuration.param.duration);
    }

    /**
     * Lookup only, with the call map unchanged. An unknown id forwards a null call.
     */
    @Override
    public void onEvtOpenVideoInd(TsdkOnEvtOpenVideoInd tsdkOnEvtOpenVideoInd) {
        if (tsdkOnEvtOpenVideoInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtOpenVideoInd notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtOpenVideoInd:" + tsdkOnEvtOpenVideoInd.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtOpenVideoInd.param.callId);
            TsdkLogUtil.iLog(TAG, "onEvtOpenVideoInd:" + (call == null ? "call is null" :
                    (call.getCallInfo() == null ? "call.getCallInfo() is null" :
                            call.getCallInfo().toString())));
            tsdkNotify.onEvtOpenVideoInd(call);
        }
    }

    /**
     * Converts the integer orientType through TsdkVideoOrientation.enumOf and forwards it with the
     * resolved call, which is null for an unknown id.
     */
    @Override
    public void onEvtOpenVideoReq(TsdkOnEvtOpenVideoReq tsdkOnEvtOpenVideoReq) {
        if (tsdkOnEvtOpenVideoReq == null) {
            TsdkLogUtil.eLog(TAG, "onEvtOpenVideoReq notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtOpenVideoReq:" + tsdkOnEvtOpenVideoReq.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtOpenVideoReq.param.callId);
            TsdkLogUtil.iLog(TAG, "onEvtOpenVideoReq:" + (call == null ? "null" :
                    (call.getCallInfo() == null ? "call.getCallInfo() is null" :
                            call.getCallInfo().toString())));
            tsdkNotify.onEvtOpenVideoReq(call,
                    TsdkVideoOrientation.enumOf(tsdkOnEvtOpenVideoReq.param.orientType));
        }
    }


    /**
     * This handler logs its normal path with eLog. Only the param's handle is forwarded.
     */
    @Override
    public void onEvtPlayMediaEnd(TsdkOnEvtPlayMediaEnd tsdkOnEvtPlayMediaEnd) {
        if (tsdkOnEvtPlayMediaEnd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtPlayMediaEnd notify is null");
            return;
        } else {
            TsdkLogUtil.eLog(TAG, "onEvtPlayMediaEnd:" + tsdkOnEvtPlayMediaEnd.param.toString());
            tsdkNotify.onEvtPlayMediaEnd(tsdkOnEvtPlayMediaEnd.param.handle);
        }
    }

    /**
     * Wraps the query result and passes the conference info list from the param.
     */
    @Override
    public void onEvtQueryConfListResult(
            TsdkOnEvtQueryConfListResult tsdkOnEvtQueryConfListResult) {
        if (tsdkOnEvtQueryConfListResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtQueryConfListResult notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtQueryConfListResult:"
                + tsdkOnEvtQueryConfListResult.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(
                tsdkOnEvtQueryConfListResult.param.result,
                tsdkOnEvtQueryConfListResult.param.reasonDescription);

        tsdkNotify.onEvtQueryConfListResult(result, tsdkOnEvtQueryConfListResult.param.confInfoList);
    }

    /**
     * Reads the param through the getParam accessor and forwards it unchanged.
     */
    @Override
    public void onEvtRealBandwidthChanged(
            TsdkOnEvtRealTimeBandWidth tsdkOnEvtRealTimeBandWidth) {
        if (tsdkOnEvtRealTimeBandWidth == null) {
            TsdkLogUtil.eLog(TAG, "onEvtRealBandwidthChanged notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtRealBandwidthChanged_notify:"
                + tsdkOnEvtRealTimeBandWidth.getParam().toString());

        tsdkNotify.onEvtRealBandwidthChanged(tsdkOnEvtRealTimeBandWidth.getParam());
    }

    /**
     * The result is built from getNotify and getDescription before logging. It is forwarded with
     * the raw event.
     */
    @Override
    public void onEvtReferNotify(TsdkonEvtReferNotify tsdkonEvtReferNotify) {
        if (tsdkonEvtReferNotify == null) {
            TsdkLogUtil.eLog(TAG, "onEvtReferNotify notify is null");
            return;
        }

        TsdkCommonResult result = new TsdkCommonResult(tsdkonEvtReferNotify.getNotify(),
                tsdkonEvtReferNotify.getDescription());

        TsdkLogUtil.iLog(TAG, "onEvtReferNotify_notify:"
                + tsdkonEvtReferNotify.param.toString());

        tsdkNotify.onEvtReferNotify(result, tsdkonEvtReferNotify);
    }

    /**
     * Resolves the call by id and forwards it with the refresh info. An unknown id yields a null
     * call.
     */
    @Override
    public void onEvtRefreshViewInd(TsdkOnEvtRefreshViewInd tsdkOnEvtRefreshViewInd) {
        if (tsdkOnEvtRefreshViewInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtRefreshViewInd obj is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtRefreshViewInd:"
                + tsdkOnEvtRefreshViewInd.param.toString());

        TsdkCall call = TsdkManager.getInstance().getCallManager().getCallByCallId(tsdkOnEvtRefreshViewInd.param.callId);
        TsdkLogUtil.iLog(TAG, "onEvtRefreshViewInd:" + (call == null ? "null" :
                (call.getCallInfo() == null ?
                        "call.getCallInfo() is null" : call.getCallInfo().toString())));

        tsdkNotify.onEvtRefreshViewInd(call, tsdkOnEvtRefreshViewInd.param.refreshInfo);
    }

    /**
     * Lookup only. The call, possibly null, is forwarded without changing the call map.
     */
    @Override
    public void onEvtRefuseOpenVideoInd(TsdkOnEvtRefuseOpenVideoInd tsdkOnEvtRefuseOpenVideoInd) {
        if (tsdkOnEvtRefuseOpenVideoInd == null) {
            TsdkLogUtil.eLog(TAG, "TsdkOnEvtRefuseOpenVideoInd notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtRefuseOpenVideoInd:" + tsdkOnEvtRefuseOpenVideoInd.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager().getCallByCallId(tsdkOnEvtRefuseOpenVideoInd.param.callId);

            TsdkLogUtil.iLog(TAG, "onEvtRefuseOpenVideoInd:" + (call == null ? "null" :
                    (call.getCallInfo() == null ?
                            "call.getCallInfo() is null" : call.getCallInfo().toString())));

            tsdkNotify.onEvtRefuseOpenVideoInd(call);
        }
    }

    /**
     * The result comes from the event's getNotify and getDescription, and the raw event is
     * forwarded alongside it.
     */
    @Override
    public void onEvtRequestAuditSiteSwitchResult(
            TsdkOnEvtRequestAuditSiteSwitchResult tsdkOnEvtRequestAuditSiteSwitchResult) {
        if (tsdkOnEvtRequestAuditSiteSwitchResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtRequestAuditSiteSwitchResult notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtRequestAuditSiteSwitchResult_notify:"
                + tsdkOnEvtRequestAuditSiteSwitchResult.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtRequestAuditSiteSwitchResult.getNotify(),
                tsdkOnEvtRequestAuditSiteSwitchResult.getDescription());

        TsdkLogUtil.iLog(TAG, "onEvtRequestAuditSiteSwitchResult_result:" + result.toString());
        tsdkNotify.onEvtRequestAuditSiteSwitchResult(result, tsdkOnEvtRequestAuditSiteSwitchResult);
    }

    /**
     * Resolves the conference by handle, which may be null if unknown, and forwards it with the
     * wrapped failure result.
     */
    @Override
    public void onEvtRequestConfRightFailed(
            TsdkOnEvtRequestConfRightFailed tsdkOnEvtRequestConfRightFailed) {
        if (tsdkOnEvtRequestConfRightFailed == null) {
            TsdkLogUtil.eLog(TAG, "onEvtRequestConfRightFailed notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtRequestConfRightFailed_notify:"
                + tsdkOnEvtRequestConfRightFailed.param.toString());

        TsdkConference conference = TsdkManager.getInstance().getConferenceManager()
                .getConferenceByConfHandle(tsdkOnEvtRequestConfRightFailed.param.handle);

        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtRequestConfRightFailed.param.result,
                tsdkOnEvtRequestConfRightFailed.param.reasonDescription);

        TsdkLogUtil.iLog(TAG, "onEvtRequestConfRightFailed_result:" + result.toString());
        tsdkNotify.onEvtRequestConfRightFailed(conference, result);
    }

    /**
     * Wraps the search result and forwards the whole param, so the listener reads the contact list
     * from it.
     */
    @Override
    public void onEvtSearchLdapContactsResult(
            TsdkOnEvtSearchLdapContactsResult tsdkOnEvtSearchLdapContactsResult) {
        if (tsdkOnEvtSearchLdapContactsResult == null) {
            TsdkLogUtil.eLog(TAG, "TsdkOnEvtSearchLdapContactsResult obj is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtSearchLdapContactsResult_notify:"
                + tsdkOnEvtSearchLdapContactsResult.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtSearchLdapContactsResult.param.result,
                tsdkOnEvtSearchLdapContactsResult.param.reasonDescription);

        TsdkLogUtil.iLog(TAG, "onEvtSearchLdapContactsResult_result:" + result.toString());
        tsdkNotify.onEvtSearchLdapContactsResult(result,
                tsdkOnEvtSearchLdapContactsResult.param);
    }

    /**
     * Forwards the device info param unchanged.
     */
    @Override
    public void onEvtServiceDeviceInfo(
            TsdkOnEvtServiceDeviceInfo tsdkOnEvtServiceDeviceInfo) {
        if (tsdkOnEvtServiceDeviceInfo == null) {
            TsdkLogUtil.eLog(TAG, "onEvtServiceDeviceInfo notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtServiceDeviceInfo:"
                + tsdkOnEvtServiceDeviceInfo.param.toString());

        tsdkNotify.onEvtServiceDeviceInfo(tsdkOnEvtServiceDeviceInfo.param);
    }

    /**
     * Resolves the call and forwards it with the codec info. The call map is not changed.
     */
    @Override
    public void onEvtSessionCodec(TsdkOnEvtSessionCodec tsdkOnEvtSessionCodec) {
        if (tsdkOnEvtSessionCodec == null) {
            TsdkLogUtil.eLog(TAG, "onEvtSessionCodec notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtSessionCodec:" + tsdkOnEvtSessionCodec.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtSessionCodec.param.callId);
            TsdkLogUtil.iLog(TAG, "onEvtSessionCodec:" + (call == null ? "null" :
                    (call.getCallInfo() == null ?
                            "call.getCallInfo() is null" : call.getCallInfo().toString())));
            tsdkNotify.onEvtSessionCodec(call, tsdkOnEvtSessionCodec.param.codecInfo);
        }
    }

    /**
     * For a known call, copies video and SVC details from the new session info into the call's
     * info before forwarding. An unknown id skips the copy, and the listener gets a null call with
     * the session info.
     */
    @Override
    public void onEvtSessionModified(
            TsdkOnEvtSessionModified tsdkOnEvtSessionModified) {
        if (tsdkOnEvtSessionModified == null) {
            TsdkLogUtil.eLog(TAG, "onEvtSessionModified notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtSessionModified:" + tsdkOnEvtSessionModified.param.toString());
            TsdkCall call = TsdkManager.getInstance().getCallManager()
                    .getCallByCallId(tsdkOnEvtSessionModified.param.callId);
            if (call != null) {

                // The call becomes a video call unless the video send mode is INACTIVE or INVALID.
                // For example, any other send mode sets isVideoCall to 1.
                int streamDatatype = tsdkOnEvtSessionModified.param.sessionInfo.getVideoSendMode();
                if (streamDatatype == TsdkMediaSendMode.TSDK_E_MEDIA_SEND_MODE_INACTIVE.getIndex()
                        || streamDatatype == TsdkMediaSendMode.TSDK_E_MEDIA_SEND_MODE_INVALID.getIndex()) {
                    call.getCallInfo().setIsVideoCall(0);
                } else {
                    call.getCallInfo().setIsVideoCall(1);
                }

                int isSvcCall = tsdkOnEvtSessionModified.param.sessionInfo.getIsSvcCall();
                ArrayList<TsdkLableSsrcData> lableSsrcData = tsdkOnEvtSessionModified.param.sessionInfo.getSvcLableSsrc();

                // The SSRC bounds are set only when the list has exactly two entries: the first is
                // the start and the second the end. For instance, label values 100 and 199 store
                // start 100 and end 199. A null list or any other size leaves the earlier bounds
                // unchanged.
                if (null != lableSsrcData && lableSsrcData.size() == 2) {
                    int ssrcTableStart = lableSsrcData.get(0).getLableSsrcData();
                    int ssrcTableEnd = lableSsrcData.get(1).getLableSsrcData();
                    call.getCallInfo().setSsrcTableStart(ssrcTableStart);
                    call.getCallInfo().setSsrcTableEnd(ssrcTableEnd);
                }

                // isSvcCall is copied on every modification of a known call, independent of
                // whether the SSRC bounds were updated.
                call.getCallInfo().setIsSvcCall(isSvcCall);
            }

            TsdkLogUtil.iLog(TAG, "onEvtSessionModified:" + (call == null ? "call is null" :
                    (call.getCallInfo() == null ? "call.getCallInfo() is null" :
                            call.getCallInfo().toString())));
            tsdkNotify.onEvtSessionModified(call, tsdkOnEvtSessionModified.param.sessionInfo);
        }
    }

    /**
     * Forwards the speakers with the conference looked up by handle, which is null for an unknown
     * handle. No log is written on the normal path.
     */
    @Override
    public void onEvtSpeakerInd(TsdkOnEvtSpeakerInd tsdkOnEvtSpeakerInd) {
        if (tsdkOnEvtSpeakerInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtSpeakerInd notify is null");
            return;
        }

        TsdkConference conference = TsdkManager.getInstance().getConferenceManager()
                .getConferenceByConfHandle(tsdkOnEvtSpeakerInd.param.handle);
        tsdkNotify.onEvtSpeakerInd(conference, tsdkOnEvtSpeakerInd.param.confSpeakers);
    }

    /**
     * Forwards the whole event rather than its param.
     */
    @Override
    public void onEvtStatisticLocalQos(TsdkOnEvtStatisticLocalQos tsdkOnEvtStatisticLocalQos) {
        if (tsdkOnEvtStatisticLocalQos == null) {
            TsdkLogUtil.eLog(TAG, "onEvtStatisticLocalQos notify is null");
            return;
        } else {
            TsdkLogUtil.iLog(TAG, "onEvtStatisticLocalQos:" + tsdkOnEvtStatisticLocalQos.param.toString());
            tsdkNotify.onEvtStatisticLocalQos(tsdkOnEvtStatisticLocalQos);
        }
    }

    /**
     * Forwards the subtitle capability param unchanged.
     */
    @Override
    public void onEvtSubtitleCapabilityInd(
            TsdkOnEvtSubtitleCapabilityInd tsdkOnEvtSubtitleCapabilityInd) {
        if (tsdkOnEvtSubtitleCapabilityInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtSubtitleCapabilityInd notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtSubtitleCapabilityInd_notify:"
                + tsdkOnEvtSubtitleCapabilityInd.param.toString());

        tsdkNotify.onEvtSubtitleCapabilityInd(tsdkOnEvtSubtitleCapabilityInd.param);
    }

    /**
     * Forwards the subtitle content param unchanged.
     */
    @Override
    public void onEvtSubtitleContentInfo(
            TsdkOnEvtSubtitleContentInfo tsdkOnEvtSubtitleContentInfo) {
        if (tsdkOnEvtSubtitleContentInfo == null) {
            TsdkLogUtil.eLog(TAG, "onEvtSubtitleContentInfo notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtSubtitleContentInfo_notify:"
                + tsdkOnEvtSubtitleContentInfo.param.toString());

        tsdkNotify.onEvtSubtitleContentInfo(tsdkOnEvtSubtitleContentInfo.param);
    }

    /**
     * Besides the null event, a missing svcWatchInfo also drops the event, and the handle is
     * logged for tracing. The listener gets the handle and the watch info as separate arguments.
     */
    @Override
    public void onEvtSvcWatchInd(TsdkOnEvtSvcWatchInd tsdkOnEvtSvcWatchInd) {
        if (tsdkOnEvtSvcWatchInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtSvcWatchInd notify is null");
            return;
        }

        if (tsdkOnEvtSvcWatchInd.param.svcWatchInfo == null) {
            TsdkLogUtil.eLog(TAG, "svcWatchInfo is null , handle" + tsdkOnEvtSvcWatchInd.param.handle);
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtSvcWatchInd_notify:"
                + tsdkOnEvtSvcWatchInd.param.toString());

        tsdkNotify.onEvtSvcWatchInd(tsdkOnEvtSvcWatchInd.param.handle,
                tsdkOnEvtSvcWatchInd.param.svcWatchInfo);
    }

    /**
     * Forwards only the policy field from the param.
     */
    @Override
    public void onEvtSvcWatchPolicyInd(TsdkOnEvtSvcWatchPolicyInd tsdkOnEvtSvcWatchPolicyInd) {
        if (tsdkOnEvtSvcWatchPolicyInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtSvcWatchPolicyInd notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtSvcWatchPolicyInd_notify:"
                + tsdkOnEvtSvcWatchPolicyInd.param.toString());

        tsdkNotify.onEvtSvcWatchPolicyInd(tsdkOnEvtSvcWatchPolicyInd.param.policy);
    }

    /**
     * Wraps the time zone query result and forwards it with the time zone list.
     */
    @Override
    public void onEvtTimeZoneListResult(
            TsdkOnEvtTimeZoneResult tsdkOnEvtTimeZoneResult) {
        if (tsdkOnEvtTimeZoneResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtTimeZoneListResult notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtTimeZoneListResult_notify:"
                + tsdkOnEvtTimeZoneResult.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtTimeZoneResult.param.result,
                tsdkOnEvtTimeZoneResult.param.reasonDescription);

        TsdkLogUtil.iLog(TAG, "onEvtTimeZoneListResult_result:" + result.toString());
        tsdkNotify.onEvtTimeZoneListResult(result, tsdkOnEvtTimeZoneResult.param.timeZoneInfoList);
    }

    /**
     * Forwards the attendee that now owns the shared auxiliary stream token.
     */
    @Override
    public void onEvtUpdateAuxShareOwnerInd(
            TsdkOnEvtAuxTokenOwnerInd tsdkOnEvtAuxTokenOwnerInd) {
        if (tsdkOnEvtAuxTokenOwnerInd == null) {
            TsdkLogUtil.eLog(TAG, "onEvtUpdateAuxShareOwnerInd notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtUpdateAuxShareOwnerInd_notify:"
                + tsdkOnEvtAuxTokenOwnerInd.param.toString());

        tsdkNotify.onEvtUpdateAuxShareOwnerInd(tsdkOnEvtAuxTokenOwnerInd.param.attendeeInfo);
    }

    /**
     * Forwards the certificate update param unchanged.
     */
    @Override
    public void onEvtUpdateCertInfoResult(TsdkOnEvtCertUpdateResult tsdkOnEvtCertUpdateResult) {
        if (tsdkOnEvtCertUpdateResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtUpdateCertInfoResult obj is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtUpdateCertInfoResult_notify:"
                + tsdkOnEvtCertUpdateResult.param.toString());

        tsdkNotify.onEvtUpdateCertInfoResult(tsdkOnEvtCertUpdateResult.param);
    }

    /**
     * Wraps the VMR update result and forwards only that result. The other param fields are logged
     * but not passed on.
     */
    @Override
    public void onEvtUpdateVmrInfoResult(
            TsdkOnEvtUpdateVmrInfoResult tsdkOnEvtUpdateVmrInfoResult) {
        if (tsdkOnEvtUpdateVmrInfoResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtUpdateVmrInfoResult notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtUpdateVmrInfoResult_notify:"
                + tsdkOnEvtUpdateVmrInfoResult.param.toString());

        TsdkCommonResult result = new TsdkCommonResult(tsdkOnEvtUpdateVmrInfoResult.param.result,
                tsdkOnEvtUpdateVmrInfoResult.param.reasonDescription);

        TsdkLogUtil.iLog(TAG, "onEvtUpdateVmrInfoResult_result:" + tsdkOnEvtUpdateVmrInfoResult.param.toString());
        tsdkNotify.onEvtUpdateVmrInfoResult(result);
    }

    /**
     * Forwards the verification param unchanged.
     */
    @Override
    public void onEvtVerifyConfPwdResult(
            TsdkOnEvtVerifyConfPwdResult tsdkOnEvtVerifyConfPwdResult) {
        if (tsdkOnEvtVerifyConfPwdResult == null) {
            TsdkLogUtil.eLog(TAG, "onEvtVerifyConfPwdResult notify is null");
            return;
        }

        TsdkLogUtil.iLog(TAG, "onEvtVerifyConfPwdResult_notify:"
                + tsdkOnEvtVerifyConfPwdResult.param.toString());

        tsdkNotify.onEvtVerifyConfPwdResult(tsdkOnEvtVerifyConfPwdResult.param);
    }

    /**
     * Forwards the whole TsdkVideoNetQuality wrapper, as onEvtAudioNetQualityResult does for
     * audio.
     */
    @Override
    public void onEvtVideoNetQualityResult(TsdkVideoNetQuality tsdkVideoNetQuality) {
        if (tsdkVideoNetQuality == null) {
            TsdkLogUtil.eLog(TAG, "onEvtVideoNetQualityResult notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtVideoNetQualityResult_notify:"
                + tsdkVideoNetQuality.param.toString());

        tsdkNotify.onEvtVideoNetQualityResult(tsdkVideoNetQuality);
    }

    /**
     * Reads the param through getParam and forwards it unchanged.
     */
    @Override
    public void onEvtVideoSwitchNotify(
            TsdkOnEvtVideoSwitchNotify tsdkOnEvtVideoSwitchNotify) {
        if (tsdkOnEvtVideoSwitchNotify == null) {
            TsdkLogUtil.eLog(TAG, "onEvtVideoSwitchNotify notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtVideoSwitchNotify_notify:"
                + tsdkOnEvtVideoSwitchNotify.getParam().toString());

        tsdkNotify.onEvtVideoSwitchNotify(tsdkOnEvtVideoSwitchNotify.getParam());
    }

    /**
     * The event is dropped when either the event or its voipAccountInfo is null. Both cases write
     * the same error text. Otherwise the userId and the account info are forwarded.
     */
    @Override
    public void onEvtVoipAccountStatus(TsdkOnEvtVoipAccountStatus tsdkOnEvtVoipAccountStatus) {
        if (tsdkOnEvtVoipAccountStatus == null
                || tsdkOnEvtVoipAccountStatus.param.voipAccountInfo == null) {
            TsdkLogUtil.eLog(TAG, "onEvtVoipAccountStatus notify is null");
            return;
        }
        TsdkLogUtil.iLog(TAG, "onEvtVoipAccountStatus:"
                + tsdkOnEvtVoipAccountStatus.param.toString());
        tsdkNotify.onEvtVoipAccountStatus(tsdkOnEvtVoipAccountStatus.param.userId,
                tsdkOnEvtVoipAccountStatus.param.voipAccountInfo);
    }

    /**
     * Installs the listener used by every handler. Events that arrive afterwards go to the new
     * listener. Passing null would make the next forwarded event throw, since handlers call
     * tsdkNotify without checking it.
     */
    public void setTsdkNotify(TsdkNotify tsdkNotify) {
        this.tsdkNotify = tsdkNotify;
    }
}
