/*
 * Routes numbered event notifications carrying a JSON payload to typed methods on a single
 * callback object. A lookup table pairs each supported event id with a lambda that parses the JSON
 * into that event's class with Gson and calls the matching callback method. onCallback reduces the
 * id to its low 16 bits and silently drops the call when there is no callback, no payload or no
 * table entry. Otherwise it runs the lambda on the caller's thread. The callback is fixed at
 * construction, and the table is filled once and only read afterwards.
 */
package com.huawei.ecterminalsdk.base;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class TsdkNotifyManager {
    /**
     * Set only by the constructor. Field initializers run before the constructor body, so this is
     * still null while the table below is being filled. That is harmless because each lambda reads
     * this field when it runs, not when it is created.
     */
    private TsdkNotifyCallback callback;
    /**
     * One parser shared by every table entry. It is referenced only inside the lambdas, so it is
     * already initialized by the time any entry runs.
     */
    private final Gson GSON = new Gson();
    /**
     * Built with double-brace initialization: an anonymous HashMap subclass whose instance
     * initializer calls put once per supported id. That subclass holds a reference to this
     * manager. Ids are grouped by thousands and leave gaps (for example 1010 to 1013 and 2018 to
     * 2021 have no entry). Any id without an entry is ignored by onCallback. Adding an event means
     * one put line here plus the matching callback method and payload class.
     */
    private final Map<Integer, Consumer<String>> INTEGER_CONSUMER_MAP = new HashMap<Integer, Consumer<String>>(){{
        // Every entry follows one pattern: Gson deserializes the whole payload into the named
        // class, and the result goes straight to the callback. If the JSON is malformed, Gson
        // throws, and nothing here catches it, so the exception reaches whoever called onCallback.
        put(1003, (String jsonData) -> callback.onEvtAuthRefreshFailed(GSON.fromJson(jsonData,TsdkOnEvtAuthRefreshFailed.class)));
        put(1004, (String jsonData) -> callback.onEvtLoginSuccess(GSON.fromJson(jsonData,TsdkOnEvtLoginSuccess.class)));
        put(1005, (String jsonData) -> callback.onEvtLoginFailed(GSON.fromJson(jsonData,TsdkOnEvtLoginFailed.class)));
        put(1006, (String jsonData) -> callback.onEvtLogoutSuccess(GSON.fromJson(jsonData,TsdkOnEvtLogoutSuccess.class)));
        put(1007, (String jsonData) -> callback.onEvtLogoutFailed(GSON.fromJson(jsonData,TsdkOnEvtLogoutFailed.class)));
        put(1008, (String jsonData) -> callback.onEvtForceLogout(GSON.fromJson(jsonData,TsdkOnEvtForceLogout.class)));
        put(1009, (String jsonData) -> callback.onEvtVoipAccountStatus(GSON.fromJson(jsonData,TsdkOnEvtVoipAccountStatus.class)));
        put(1014, (String jsonData) -> callback.onEvtGetTempUserResult(GSON.fromJson(jsonData,TsdkOnEvtGetTempUserResult.class)));
        put(1017, (String jsonData) -> callback.onEvtGetConfParamInd(GSON.fromJson(jsonData,TsdkOnEvtGetConfParamInd.class)));
        put(1018, (String jsonData) -> callback.onEvtLoginChangePasswordResult(GSON.fromJson(jsonData,TsdkOnEvtLoginPasswordChangedResult.class)));
        put(1019, (String jsonData) -> callback.onEvtChangeFirstPasswordNotify(GSON.fromJson(jsonData,TsdkOnEvtFirstLoginPasswordChange.class)));
        put(1020, (String jsonData) -> callback.onEvtGetUserInfoResult(GSON.fromJson(jsonData,TsdkOnEvtLoginGetUserInfoResult.class)));
        put(1021, (String jsonData) -> callback.onEvtLoginStatus(GSON.fromJson(jsonData,TsdkOnEvtLoginStatus.class)));
        put(1022, (String jsonData) -> callback.onEvtServiceDeviceInfo(GSON.fromJson(jsonData,TsdkOnEvtServiceDeviceInfo.class)));

        // 2xxx
        put(2001, (String jsonData) -> callback.onEvtCallStartResult(GSON.fromJson(jsonData,TsdkOnEvtCallStartResult.class)));
        // The call event classes below must match the payload field names for Gson to fill them.
        // Fields missing from the JSON stay at their Java defaults rather than causing an error.
        put(2002, (String jsonData) -> callback.onEvtCallIncoming(GSON.fromJson(jsonData,TsdkOnEvtCallIncoming.class)));
        put(2003, (String jsonData) -> callback.onEvtCallOutgoing(GSON.fromJson(jsonData,TsdkOnEvtCallOutgoing.class)));
        put(2004, (String jsonData) -> callback.onEvtCallRingback(GSON.fromJson(jsonData,TsdkOnEvtCallRingback.class)));
        put(2005, (String jsonData) -> callback.onEvtCallRtpCreated(GSON.fromJson(jsonData,TsdkOnEvtCallRtpCreated.class)));
        put(2006, (String jsonData) -> callback.onEvtCallConnected(GSON.fromJson(jsonData,TsdkOnEvtCallConnected.class)));
        put(2007, (String jsonData) -> callback.onEvtCallEnded(GSON.fromJson(jsonData,TsdkOnEvtCallEnded.class)));
        put(2008, (String jsonData) -> callback.onEvtCallDestroy(GSON.fromJson(jsonData,TsdkOnEvtCallDestroy.class)));
        put(2009, (String jsonData) -> callback.onEvtOpenVideoReq(GSON.fromJson(jsonData,TsdkOnEvtOpenVideoReq.class)));
        put(2010, (String jsonData) -> callback.onEvtRefuseOpenVideoInd(GSON.fromJson(jsonData,TsdkOnEvtRefuseOpenVideoInd.class)));
        put(2011, (String jsonData) -> callback.onEvtCloseVideoInd(GSON.fromJson(jsonData,TsdkOnEvtCloseVideoInd.class)));
        put(2012, (String jsonData) -> callback.onEvtOpenVideoInd(GSON.fromJson(jsonData,TsdkOnEvtOpenVideoInd.class)));
        put(2013, (String jsonData) -> callback.onEvtRefreshViewInd(GSON.fromJson(jsonData,TsdkOnEvtRefreshViewInd.class)));
        put(2014, (String jsonData) -> callback.onEvtCallRouteChange(GSON.fromJson(jsonData,TsdkOnEvtCallRouteChange.class)));
        put(2015, (String jsonData) -> callback.onEvtPlayMediaEnd(GSON.fromJson(jsonData,TsdkOnEvtPlayMediaEnd.class)));
        put(2016, (String jsonData) -> callback.onEvtSessionModified(GSON.fromJson(jsonData,TsdkOnEvtSessionModified.class)));
        put(2017, (String jsonData) -> callback.onEvtSessionCodec(GSON.fromJson(jsonData,TsdkOnEvtSessionCodec.class)));
        put(2022, (String jsonData) -> callback.onEvtEndcallFailed(GSON.fromJson(jsonData,TsdkOnEvtEndcallFailed.class)));
        put(2028, (String jsonData) -> callback.onEvtStatisticLocalQos(GSON.fromJson(jsonData,TsdkOnEvtStatisticLocalQos.class)));
        put(2029, (String jsonData) -> callback.onEvtAuxSending(GSON.fromJson(jsonData,TsdkOnEvtAuxSending.class)));
        put(2030, (String jsonData) -> callback.onEvtAuxShareFailed(GSON.fromJson(jsonData,TsdkOnEvtAuxShareFailed.class)));
        put(2031, (String jsonData) -> callback.onEvtAuxDataRecving(GSON.fromJson(jsonData,TsdkOnEvtAuxDataRecving.class)));
        put(2032, (String jsonData) -> callback.onEvtAuxDataStopped(GSON.fromJson(jsonData,TsdkOnEvtAuxDataStopped.class)));
        put(2033, (String jsonData) -> callback.onEvtDecodeSuccess(GSON.fromJson(jsonData,TsdkOnEvtDecodeSuccess.class)));
        put(2034, (String jsonData) -> callback.onEvtNoStreamDuration(GSON.fromJson(jsonData,TsdkOnEvtNoStreamDuration.class)));
        put(2035, (String jsonData) -> callback.onEvtReferNotify(GSON.fromJson(jsonData,TsdkonEvtReferNotify.class)));
        put(2036, (String jsonData) -> callback.onEvtAuditDir(GSON.fromJson(jsonData,TsdkonEvtAuditDir.class)));
        put(2037, (String jsonData) -> callback.onEvtAuthTypeNotify(GSON.fromJson(jsonData,TsdkOnEvtAuthType.class)));
        put(2038, (String jsonData) -> callback.onEvtCallDeviceStatusChange(GSON.fromJson(jsonData,TsdkOnEvtCallDeviceStatusChange.class)));
        // These entries parse into the quality and howl types directly rather than into dedicated
        // event classes. Changing those types therefore changes what these events deliver.
        put(2042, (String jsonData) -> callback.onEvtAudioNetQualityResult(GSON.fromJson(jsonData,TsdkAudioNetQuality.class)));
        put(2043, (String jsonData) -> callback.onEvtVideoNetQualityResult(GSON.fromJson(jsonData,TsdkVideoNetQuality.class)));
        put(2045, (String jsonData) -> callback.onEvtHowlAutoMute(GSON.fromJson(jsonData,TsdkHowlMuteInfo.class)));
        put(2047, (String jsonData) -> callback.onEvtRealBandwidthChanged(GSON.fromJson(jsonData,TsdkOnEvtRealTimeBandWidth.class)));
        put(2048, (String jsonData) -> callback.onEvtVideoSwitchNotify(GSON.fromJson(jsonData,TsdkOnEvtVideoSwitchNotify.class)));
        put(2049, (String jsonData) -> callback.onEvtDeviceStateNotify(GSON.fromJson(jsonData,TsdkOnEvtDeviceStateNotify.class)));
        put(2051, (String jsonData) -> callback.onEvtAccelerationCapability(GSON.fromJson(jsonData,TsdkOnEvtAccelerationCapability.class)));

        // 3xxx
        put(3001, (String jsonData) -> callback.onEvtBookConfResult(GSON.fromJson(jsonData,TsdkOnEvtBookConfResult.class)));
        // A duplicate key in this block would overwrite the earlier put, so each id must appear
        // only once across the whole table.
        put(3002, (String jsonData) -> callback.onEvtQueryConfListResult(GSON.fromJson(jsonData,TsdkOnEvtQueryConfListResult.class)));
        put(3004, (String jsonData) -> callback.onEvtJoinConfResult(GSON.fromJson(jsonData,TsdkOnEvtJoinConfResult.class)));
        put(3006, (String jsonData) -> callback.onEvtEvvovexOperationResult(GSON.fromJson(jsonData,TsdkOnEvtEvvovexOperationResult.class)));
        put(3007, (String jsonData) -> callback.onEvtInfoAndStatusUpdate(GSON.fromJson(jsonData,TsdkOnEvtInfoAndStatusUpdate.class)));
        put(3008, (String jsonData) -> callback.onEvtSpeakerInd(GSON.fromJson(jsonData,TsdkOnEvtSpeakerInd.class)));
        put(3009, (String jsonData) -> callback.onEvtRequestConfRightFailed(GSON.fromJson(jsonData,TsdkOnEvtRequestConfRightFailed.class)));
        put(3010, (String jsonData) -> callback.onEvtConfIncomingInd(GSON.fromJson(jsonData,TsdkOnEvtConfIncomingInd.class)));
        put(3042, (String jsonData) -> callback.onEvtConfBaseInfoInd(GSON.fromJson(jsonData,TsdkOnEvtConfBaseInfoInd.class)));
        put(3045, (String jsonData) -> callback.onEvtGetVmrListResult(GSON.fromJson(jsonData,TsdkOnEvtGetVmrListResult.class)));
        put(3046, (String jsonData) -> callback.onEvtSvcWatchInd(GSON.fromJson(jsonData,TsdkOnEvtSvcWatchInd.class)));
        put(3047, (String jsonData) -> callback.onEvtRequestAuditSiteSwitchResult(GSON.fromJson(jsonData,TsdkOnEvtRequestAuditSiteSwitchResult.class)));
        put(3048, (String jsonData) -> callback.onEvtCancelConfResult(GSON.fromJson(jsonData,TsdkOnEvtCancelConfResult.class)));
        put(3049, (String jsonData) -> callback.onEvtTimeZoneListResult(GSON.fromJson(jsonData,TsdkOnEvtTimeZoneResult.class)));
        put(3050, (String jsonData) -> callback.onEvtCheckInResult(GSON.fromJson(jsonData,TsdkOnEvtCheckInResult.class)));
        put(3051, (String jsonData) -> callback.onEvtSvcWatchPolicyInd(GSON.fromJson(jsonData,TsdkOnEvtSvcWatchPolicyInd.class)));
        put(3052, (String jsonData) -> callback.onEvtUpdateVmrInfoResult(GSON.fromJson(jsonData,TsdkOnEvtUpdateVmrInfoResult.class)));
        put(3053, (String jsonData) -> callback.onEvtHandUpInd(GSON.fromJson(jsonData,TsdkOnEvtHandUpInd.class)));
        put(3054, (String jsonData) -> callback.onEvtUpdateAuxShareOwnerInd(GSON.fromJson(jsonData,TsdkOnEvtAuxTokenOwnerInd.class)));
        put(3055, (String jsonData) -> callback.onEvtBroadcastInd(GSON.fromJson(jsonData,TsdkOnEvtBroadcastInd.class)));
        put(3056, (String jsonData) -> callback.onEvtAvcWatchingAttendeeInd(GSON.fromJson(jsonData,TsdkOnEvtAvcWatchingAttendeeInd.class)));
        put(3057, (String jsonData) -> callback.onEvtCheckConfPwdExistedResult(GSON.fromJson(jsonData,TsdkOnEvtChcekConfpwdExistedResult.class)));
        put(3058, (String jsonData) -> callback.onEvtVerifyConfPwdResult(GSON.fromJson(jsonData,TsdkOnEvtVerifyConfPwdResult.class)));
        put(3059, (String jsonData) -> callback.onEvtLockConfInd(GSON.fromJson(jsonData,TsdkOnEvtLockConfInd.class)));
        put(3060, (String jsonData) -> callback.onEvtSubtitleCapabilityInd(GSON.fromJson(jsonData,TsdkOnEvtSubtitleCapabilityInd.class)));
        put(3061, (String jsonData) -> callback.onEvtSubtitleContentInfo(GSON.fromJson(jsonData,TsdkOnEvtSubtitleContentInfo.class)));

        // 4xxx
        put(4001, (String jsonData) -> callback.onEvtLogUploadResult(GSON.fromJson(jsonData,TsdkOnEvtLogUploadResult.class)));
        // Ids 4001 to 4006 form a contiguous run, and each one parses into its own result class.
        put(4002, (String jsonData) -> callback.onEvtGetSTerminalInfoResult(GSON.fromJson(jsonData,TsdkOnEvtGetSTerminalInfoResult.class)));
        put(4003, (String jsonData) -> callback.onEvtGetSoftTerminalDownloadPathResult(GSON.fromJson(jsonData,TsdkOnEvtGetSoftTerminalDownloadPathResult.class)));
        put(4004, (String jsonData) -> callback.onEvtGetCertVersionInfoResult(GSON.fromJson(jsonData,TsdkOnEvtCertVersionResult.class)));
        put(4005, (String jsonData) -> callback.onEvtUpdateCertInfoResult(GSON.fromJson(jsonData,TsdkOnEvtCertUpdateResult.class)));
        put(4006, (String jsonData) -> callback.onEvtCertVerifyFailedResult(GSON.fromJson(jsonData,TsdkOnEvtCertVerifyFailedResult.class)));

        // 7xxx
        put(7001, (String jsonData) -> callback.onEvtSearchLdapContactsResult(GSON.fromJson(jsonData,TsdkOnEvtSearchLdapContactsResult.class)));
        // Last entry of the table. Ids 5xxx and 6xxx have no entries at all.
        put(7002, (String jsonData) -> callback.onEvtLdapStartServiceResult(GSON.fromJson(jsonData,TsdkOnEvtLdapStartServiceResult.class)));

    }};

    /**
     * A null callback is accepted here, but it makes every later onCallback return without doing
     * anything. The callback cannot be replaced after construction because no setter exists.
     */
    public TsdkNotifyManager(TsdkNotifyCallback callback) {
        this.callback = callback;
    }

    /**
     * Entry point for incoming notifications. Runs in this order: mask the id, check the callback,
     * check the payload, look up the id, then dispatch synchronously. No locking is done, so the
     * callback methods run on whatever thread calls this.
     */
    public void onCallback(int id, String jsonData) {
        // Keeps only the low 16 bits, so any high bits the sender sets are ignored. For example,
        // 0x000107D1 becomes 0x07D1, which is 2001, and routes to the call start result handler.
        // Every key in the table is below 65536, so masking never hides a registered id.
        id = id & 0xFFFF;
        // Checked before parsing, so no JSON work is done when nobody would receive the result.
        if (null == callback) {
            return;
        }
        // A null or zero-length payload is dropped, so no handler ever gets an empty string to
        // parse. A payload made only of whitespace still passes this check.
        if (null == jsonData ||jsonData.length() < 1) {
            return;
        }
        // The masked int is autoboxed to an Integer key. An unknown id returns null rather than
        // throwing.
        Consumer<String> consumer = INTEGER_CONSUMER_MAP.get(id);
        if (consumer == null) {
            return;
        }
        // Parses the payload and calls the callback inside the lambda. Exceptions from parsing or
        // from the callback propagate to this method's caller.
        consumer.accept(jsonData);
    }

}
