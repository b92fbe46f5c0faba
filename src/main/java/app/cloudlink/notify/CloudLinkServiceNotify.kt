/*
 * Receives terminal SDK callbacks for calls, conferences, login and certificates, and turns each
 * one into updates of shared app state and notifications to other managers. Most handlers log the
 * event, write flags on the ConfSession singleton or AudioRouteManager2, and then pass the SDK
 * object to CallEventDispatcher, ConferenceManager or LoginManager, or post it on LiveEventBus or
 * EventDispatcher for the UI. The audio-route handlers change the AudioRouteManager2 flags first
 * and only then build an AudioRouteManager.AudioRouteBuilder from them, so each build sees the new
 * values. Call lifecycle state is paired across handlers: connect sets the locked flag and the
 * start time once, destroy clears locked, and end resets mic, chairman and call-state flags.
 */
package app.cloudlink.notify

import android.text.TextUtils
import app.platform.module.belrinor.broadcast.EventDispatcher
import app.belrinor.BelriNorMeetingManager
import app.belrinor.conference.AudioRouteManager
import app.belrinor.conference.AudioRouteManager2
import app.belrinor.conference.CallEventDispatcher
import app.belrinor.conference.CallIdTracker
import app.belrinor.conference.CertificateManager
import app.belrinor.conference.ConferenceManager
import app.belrinor.conference.LoginManager
import app.belrinor.conference.TerminalSdkManager
import app.util.AttendeeMapper
import app.util.LogUtil
import app.util.MediaUtil
import app.util.PrefsUtils
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.module.belrinor.bean.CallInfo
import com.bratetia.module.belrinor.bean.MyTsdkCallInfo
import com.bratetia.module.belrinor.bean.Session
import com.huawei.ecterminalsdk.base.TsdkAttendee
import com.huawei.ecterminalsdk.base.TsdkAudioNetQuality
import com.huawei.ecterminalsdk.base.TsdkConfOperationResult
import com.huawei.ecterminalsdk.base.TsdkConfParam
import com.huawei.ecterminalsdk.base.TsdkConfSpeakerInfo
import com.huawei.ecterminalsdk.base.TsdkForceLogoutInfo
import com.huawei.ecterminalsdk.base.TsdkJoinConfIndInfo
import com.huawei.ecterminalsdk.base.TsdkLogoutSuccessInfo
import com.huawei.ecterminalsdk.base.TsdkOnEvtCertUpdateResult
import com.huawei.ecterminalsdk.base.TsdkOnEvtCertVersionResult
import com.huawei.ecterminalsdk.base.TsdkOnEvtConfBaseInfoInd
import com.huawei.ecterminalsdk.base.TsdkOnEvtDeviceStateNotify
import com.huawei.ecterminalsdk.base.TsdkServiceAccountType
import com.huawei.ecterminalsdk.base.TsdkSessionModified
import com.huawei.ecterminalsdk.base.TsdkSvcWatchInfo
import com.huawei.ecterminalsdk.base.TsdkVideoNetQuality
import com.huawei.ecterminalsdk.base.TsdkVideoViewRefresh
import com.huawei.ecterminalsdk.models.TsdkCommonResult
import com.huawei.ecterminalsdk.models.TsdkManager
import com.huawei.ecterminalsdk.models.call.TsdkCall
import com.huawei.ecterminalsdk.models.conference.TsdkConference
import conf.session.ConfSession

/**
 * As a Kotlin object there is a single instance for every callback, so both fields below are
 * global state for whoever reads them.
 */
object CloudLinkServiceNotify : TsdkNotifyAdapter() {
    @JvmField
    var reJoinFlag = 0
    /**
     * Same pattern as reJoinFlag: public field, default 0, written directly or through
     * setRouteType.
     */
    @JvmField
    var routeType: Int = 0

    /**
     * Resets per-call UI and audio state, then branches on whether the SDK gave call info. Without
     * call info, conference data is cleared and an empty CallInfo is broadcast so listeners still
     * learn the call ended. With call info, auto routing is turned off and the call is handed to
     * CallEventDispatcher.
     */
    override fun onEvtCallEnded(call: TsdkCall?) {
        LogUtil.logTagged("CloudLinkServiceNotify", "onEvtCallEnded")
        // Receives call?.callInfo, which is null when either the call or its info is missing,
        // because this runs before the null check below.
        BelriNorMeetingManager.setCallInfo(call?.callInfo)
        // Unmutes the mic and releases audio focus so the next call does not start muted or keep
        // focus. onEvtCallConnected requests focus again.
        ConfSession.getInstance().setMicMuted(false)
        MediaUtil.getInstance().abandonAudioFocus()
        // This object sets recording back to false in onEvtCallConnected.
        ConfSession.getInstance().recording = true
        //清空主持人
        PrefsUtils.putString("meeting_chairman", "")
        //重置通话状态标志
        CallEventDispatcher.getInstance().resetCallState()
        // Both branches clear ConferenceManager. Only the null branch posts the end event itself,
        // because it has no call to give CallEventDispatcher.onCallEnded.
        if (call == null || call.callInfo == null) {
            LogUtil.logTagged("CloudLinkServiceNotify", "onEvtCallEnded call or callInfo is null")
            ConferenceManager.getInstance().clearAll()
            EventDispatcher.getInstance().post("com.isoftstone.cloundlink.call.end", CallInfo())
        } else {
            LogUtil.logWithArgs("CloudLinkServiceNotify", "onEvtCallEnded", call.callInfo.toString())
            ConferenceManager.getInstance().clearAll()
            // A later onEvtCallConnected computes hasSetting as the rejoin flag AND this field.
            // After this line, a rejoin with isReJoinConf 1 therefore builds the route with
            // hasSetting false.
            AudioRouteManager2.getInstanceLazy().isAutoRouteEnabled = false
            CallEventDispatcher.getInstance().onCallEnded(call)
        }

    }

    /**
     * Only a destroy that carries call info is forwarded. Clearing locked here lets the next
     * onEvtCallConnected record a fresh startTime. Null calls are logged and dropped.
     */
    override fun onEvtCallDestroy(call: TsdkCall?) {
        LogUtil.logTagged("CloudLinkServiceNotify", "onEvtCallDestroy")
        if (call != null && call.callInfo != null) {
            ConfSession.getInstance().locked = false
            CallEventDispatcher.getInstance().onCallDestroy(call)
            return
        }
        LogUtil.logTagged("CloudLinkServiceNotify", "onEvtCallDestroy call or callInfo is null")
    }

    /**
     * Logs the account type and leaves all handling of info, which may be null, to LoginManager.
     */
    override fun onEvtForceLogout(
        authenticationType: Int,
        type: TsdkServiceAccountType?,
        info: TsdkForceLogoutInfo?
    ) {
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify",
            "onEvtForceLogout serviceAccountType ",
            type
        )
        LoginManager.getInstance().handleForceLogout(info)
    }


    /**
     * Null params are dropped after logging. Otherwise the call id sets the session's call mode
     * and is tracked. The call is then looked up in the SDK call manager and wrapped in a Session
     * for CallEventDispatcher. Only after that are deviceStateNotified set and ConferenceManager
     * told.
     */
    override fun onEvtDeviceStateNotify(param: TsdkOnEvtDeviceStateNotify.Param?) {
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify",
            "onEvtDeviceStateNotify deviceState ",
            param?.deviceState
        )
        if (param == null) return
        ConfSession.getInstance().setCallMode(param.callId)
        CallIdTracker.getInstance().track(param.callId)

        val tsdkCall = TsdkManager.getInstance().callManager.getCallByCallId(param.callId)
        val session = Session(tsdkCall)
        CallEventDispatcher.getInstance().onSessionUpdate(session)
        ConfSession.getInstance().deviceStateNotified = true
        ConferenceManager.getInstance().onDeviceStateNotify(param)
    }

    /**
     * While mini-watch mode is on, this indication switches from mini to gallery watch and never
     * reaches ConferenceManager. onEvtInfoAndStatusUpdate later sees the gallery flag, triggers
     * one screen refresh and clears it.
     */
    override fun onEvtSvcWatchInd(callId: Int, info: TsdkSvcWatchInfo?) {
        super.onEvtSvcWatchInd(callId, info)
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify", "onEvtSvcWatchInd handle ",
            info?.toString()
        )
        if (ConfSession.getInstance().isMiniWatch()) {
            ConfSession.getInstance().setMiniWatch(false)
            ConfSession.getInstance().setGalleryWatch(true)
        } else {
            ConferenceManager.getInstance().onSvcWatchInd(info)
        }
    }

    /**
     * Reports the join result to the controller's listener and records the call info and session
     * flags. It then hands the full result to ConferenceManager and posts exactly one of two
     * LiveEventBus events.
     */
    override fun onEvtJoinConfResult(
        conference: TsdkConference?,
        result: TsdkCommonResult?,
        info: TsdkJoinConfIndInfo?
    ) {
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify", "onEvtJoinConfResult result ",
            result?.toString() + " isReJoinConf:" + info?.isRejoinConf
        )

        val statusListener = BelriNorMeetingManager.getController().listener
        // Success means a non-null result with code 0. A null result is reported as failure with
        // code -1 and a null description.
        statusListener?.onStatusChanged(
            result != null && result.result == 0,
            result?.result ?: -1, result?.reasonDescription
        )


        if (result != null) {
            LogUtil.logWithArgs("CloudLinkServiceNotify", "onEvtJoinConfResult()", result.toString())
            // Only this one result code sets the cert_bfcp_key preference, and only to true;
            // nothing in this object clears it.
            if (result.result == 67109106) PrefsUtils.putBoolean(
                "cert_bfcp_key",
                true
            )
        }
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify",
            "onEvtJoinConfResult result ",
            result?.toString() + " isReJoinConf:" + info?.isRejoinConf
        )
        // Call info is stored only when present. onEvtCallEnded and onEvtCallConnected, by
        // contrast, pass it through even when null.
        val call = conference?.call
        if (call != null) {
            call.callInfo?.let { BelriNorMeetingManager.setCallInfo(it) }
        }
        //加入会议成功标志
        ConfSession.getInstance().loggedIn = result != null && result.result == 0
        //关闭麦克风
        ConfSession.getInstance().setMicMuted(true)
        //关闭文档画中画
        ConfSession.getInstance().setBigConfPipFlag(false)

        // By this point loggedIn follows the same success test the listener got, the mic is muted
        // and the document picture-in-picture flag is off. ConferenceManager sees that state when
        // it handles the result.
        ConferenceManager.getInstance().handleJoinConfResult(conference, result, info)
        // The meeting screen waits for one of these two events.
        val joined = call?.callInfo
        // The success event also needs call info. A code-0 result with no call therefore posts the
        // failure event carrying the result's description.
        if (result != null && result.result == 0 && joined != null) {
            // confId is passed both as text and parsed to Int; a null or non-numeric id gives 0.
            // For example, "98765" gives 98765 and "abc" gives 0. isSvcCall becomes true for any
            // nonzero value.
            LiveEventBus.get<MyTsdkCallInfo>("belrinor_event_join_conf_success").post(
                MyTsdkCallInfo(
                    joined.confId, "", joined.peerNumber, true, joined.isSvcCall != 0,
                    joined.confId?.toIntOrNull() ?: 0, joined.ssrcTableStart, joined.ssrcTableEnd, joined.callId
                )
            )
        } else {
            LiveEventBus.get<String>("belrinor_event_join_conf_failed").post(result?.reasonDescription)
        }
    }

    /**
     * Sends the first-password-change result to LoginManager's logout handling.
     */
    override fun onEvtChangeFirstPasswordNotify(callId: Int, result: TsdkCommonResult?) {
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify", "onEvtChangeFirstPasswordNotify result ", result
        )
        LoginManager.getInstance().handleLogoutFirstChangePwd(result)
    }

    /**
     * Only logs; a failed logout changes no state here.
     */
    override fun onEvtLogoutFailed(authenticationType: Int, result: TsdkCommonResult?) {
        LogUtil.logWithArgs("CloudLinkServiceNotify", "onEvtLogoutFailed result ", result)
    }

    /**
     * Steps run in this order: call info and the rejoin and mini-watch flags, audio focus, the
     * stored call and service start, watch state, route rebuild, dispatch, and finally the screen,
     * recording and lock flags.
     */
    override fun onEvtCallConnected(call: TsdkCall?, isReJoinConf: Int) {
        LogUtil.logTagged(
            "CloudLinkServiceNotify",
            "onEvtCallConnected ${call?.callInfo?.toString()};isReJoinConf:$isReJoinConf"
        )
        BelriNorMeetingManager.setCallInfo(call?.callInfo)
        //重新加入会议标志
        ConfSession.getInstance().setReJoinConf(isReJoinConf == 1)
        // For an SVC call, mini-watch is on only when rejoining, so the next onEvtSvcWatchInd
        // switches to gallery watch. Non-SVC calls leave the mini-watch flag as it was.
        if (call?.callInfo?.isSvcCall == 1)
            ConfSession.getInstance()
                .setMiniWatch(isReJoinConf == 1)
        //申请音频焦点
        MediaUtil.getInstance().requestAudioFocus()
        ConfSession.getInstance().setTsdkCall(call)
        TerminalSdkManager.getInstance().startCloudLinkService()
        // Missing call info gives bandwidth 0 and false.
        ConfSession.getInstance().setWatchState(
            call?.callInfo?.bandWidth ?: 0,
            call?.callInfo?.svcType == 2
        )
        // isHeadsetConnected takes whether the call is video. Every later route rebuild in this
        // object feeds it to setVideo.
        AudioRouteManager2.getInstanceLazy().isHeadsetConnected = call?.callInfo?.isVideoCall == 1
        // hasSetting is true only on a rejoin with auto routing on. For example, isReJoinConf 1
        // with isAutoRouteEnabled true gives true, while isReJoinConf 0 always gives false.
        AudioRouteManager.AudioRouteBuilder()
            .setHasSetting(
                isReJoinConf == 1 &&
                        AudioRouteManager2.getInstanceLazy()
                            .isAutoRouteEnabled
            )
            .setHeadsetPlug(AudioRouteManager2.getInstanceLazy().isSwitchPending)
            .setVideo(call?.callInfo?.isVideoCall == 1)
            .build()
        CallEventDispatcher.getInstance().onCallConnected(call, isReJoinConf)
        // Posts the empty-payload event unless the session is both in a call and sharing.
        if (!ConfSession.getInstance().isInCall() || !ConfSession.getInstance().isSharing()) {
            EventDispatcher.getInstance().post("com.isoftstone.cloundlink.sc", "")
        }
        if (ConfSession.getInstance().recording) ConfSession.getInstance().recording = false
        // startTime is recorded only on the first connect while unlocked. Later connects and
        // rejoins keep the original time until onEvtCallDestroy clears locked.
        if (!ConfSession.getInstance().locked) {
            ConfSession.getInstance().locked = true
            ConfSession.getInstance().startTime = System.currentTimeMillis()
        }
    }


    /**
     * Turns the video flag on before the rebuild, so the builder gets setVideo(true). While
     * ringing, the event goes to the minimize-service listener instead of CallEventDispatcher.
     */
    override fun onEvtOpenVideoInd(call: TsdkCall?) {
        super.onEvtOpenVideoInd(call)
        AudioRouteManager2.getInstanceLazy().isHeadsetConnected = true
        AudioRouteManager.AudioRouteBuilder()
            .setHasSetting(AudioRouteManager2.getInstanceLazy().isAutoRouteEnabled)
            .setVideo(AudioRouteManager2.getInstanceLazy().isHeadsetConnected)
            .setHeadsetPlug(AudioRouteManager2.getInstanceLazy().isSwitchPending)
            .build()
        if (ConfSession.getInstance().isRinging()) EventDispatcher.getInstance()
            .post("com.isoftstone.cloundlink.minimize_service_open_video", call)
        else CallEventDispatcher.getInstance().onOpenVideo(call)
    }

    /**
     * Does the reverse of onEvtOpenVideoInd in a different order. It dispatches first, clears the
     * add-video request flag, turns the video flag off and then rebuilds the route with it false.
     */
    override fun onEvtCloseVideoInd(call: TsdkCall?) {
        super.onEvtCloseVideoInd(call)
        if (ConfSession.getInstance().isRinging()) EventDispatcher.getInstance()
            .post("com.isoftstone.cloundlink.minimize_service_video_to_voice", call)
        else CallEventDispatcher.getInstance().onCloseVideo(call)
        ConfSession.getInstance().setShowRequestAddVideo(false)
        AudioRouteManager2.getInstanceLazy().isHeadsetConnected = false
        AudioRouteManager.AudioRouteBuilder()
            .setHasSetting(AudioRouteManager2.getInstanceLazy().isAutoRouteEnabled)
            .setVideo(AudioRouteManager2.getInstanceLazy().isHeadsetConnected)
            .setHeadsetPlug(AudioRouteManager2.getInstanceLazy().isSwitchPending)
            .build()
    }

    /**
     * Forwards the raw route code without interpreting it.
     */
    override fun onEvtCallRouteChange(call: TsdkCall?, route: Int) {
        super.onEvtCallRouteChange(call, route)
        LogUtil.logTagged("CloudLinkServiceNotify", "onEvtCallRouteChange route $route")
        LiveEventBus.get<Int>("belrinor_event_call_route_change").post(route)
    }

    override fun onEvtCallRtpCreated(call: TsdkCall?) {
        super.onEvtCallRtpCreated(call)
        LogUtil.logTagged("CloudLinkServiceNotify", "onEvtCallRtpCreated")
        CallEventDispatcher.getInstance().onCallRtpCreated(call)
    }

    override fun onEvtCallRingback(call: TsdkCall?) {
        LogUtil.logWithDeviceInfo("onEvtCallRingback")
        CallEventDispatcher.getInstance().onCallRingback(call)
    }

    /**
     * Codes 0 and 1 set the wired headset to unavailable and available; codes 2 and 3 do the same
     * for Bluetooth. Any other code changes neither flag, but still recomputes isSwitchPending and
     * rebuilds the route. isSwitchPending becomes true when either device is available.
     */
    override fun onEvtCallDeviceStatusChange(route: Int) {
        super.onEvtCallDeviceStatusChange(route)
        LogUtil.logTagged("CloudLinkServiceNotify", "onEvtCallDeviceStatusChange route $route")
        when (route) {
            0 -> AudioRouteManager2.getInstanceLazy()
                .isWiredHeadsetAvailable = false

            1 -> AudioRouteManager2.getInstanceLazy()
                .isWiredHeadsetAvailable = true

            2 -> AudioRouteManager2.getInstanceLazy()
                .isBluetoothAvailable = false

            3 -> AudioRouteManager2.getInstanceLazy()
                .isBluetoothAvailable = true
        }
        AudioRouteManager2.getInstanceLazy().isSwitchPending = (
            AudioRouteManager2.getInstanceLazy().isBluetoothAvailable ||
                    AudioRouteManager2.getInstanceLazy().isWiredHeadsetAvailable
        )
        // With no device available, the stored auto-route setting is used; with one available,
        // hasSetting is forced to false. For example, code 3 makes isSwitchPending true, so the
        // build uses hasSetting false and headsetPlug true.
        if (!AudioRouteManager2.getInstanceLazy().isSwitchPending)
            AudioRouteManager.AudioRouteBuilder()
                .setHasSetting(AudioRouteManager2.getInstanceLazy().isAutoRouteEnabled)
                .setHeadsetPlug(AudioRouteManager2.getInstanceLazy().isSwitchPending)
                .setVideo(AudioRouteManager2.getInstanceLazy().isHeadsetConnected)
                .build()
        else AudioRouteManager.AudioRouteBuilder()
            .setHasSetting(false)
            .setHeadsetPlug(AudioRouteManager2.getInstanceLazy().isSwitchPending)
            .setVideo(AudioRouteManager2.getInstanceLazy().isHeadsetConnected)
            .build()
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify",
            "onEvtCallDeviceStatusChange isSettingAudioRoute ${AudioRouteManager2.getInstanceLazy().isAutoRouteEnabled}",
            " headsetPlug ${AudioRouteManager2.getInstanceLazy().isSwitchPending}",
            " isVideo  ${AudioRouteManager2.getInstanceLazy().isHeadsetConnected}"
        )

        // The dispatcher is told only after the route has been rebuilt.
        CallEventDispatcher.getInstance().onCallDeviceStatusChange(route)
    }

    /**
     * Posts the downlink net level, or 0 when any part is missing. Audio and video quality results
     * post to the same key, so listeners get whichever arrived last.
     */
    override fun onEvtAudioNetQualityResult(audioLevel: TsdkAudioNetQuality?) {
        super.onEvtAudioNetQualityResult(audioLevel)
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify", "onEvtAudioNetQualityResult()", audioLevel?.param.toString()
        )
        LiveEventBus.get<Int>("belrinor_event_server_net_level")
            .post(audioLevel?.param?.netLevel?.downNetLevel ?: 0)
    }


    override fun onEvtVideoNetQualityResult(videoLevel: TsdkVideoNetQuality?) {
        super.onEvtVideoNetQualityResult(videoLevel)
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify",
            "onEvtVideoNetQualityResult()",
            videoLevel?.param.toString()
        )
        // Same key and 0 default as the audio handler.
        LiveEventBus.get<Int>("belrinor_event_server_net_level")
            .post(videoLevel?.param?.netLevel?.downNetLevel ?: 0)
    }

    override fun onEvtRefreshViewInd(call: TsdkCall?, refreshInfo: TsdkVideoViewRefresh?) {
        super.onEvtRefreshViewInd(call, refreshInfo)
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify",
            "onEvtRefreshViewInd refreshInfo ",
            refreshInfo
        )
        CallEventDispatcher.getInstance().onRefreshViewInd(call, refreshInfo)
    }

    /**
     * No flags change before this rebuild, so the route is rebuilt from the current flag values.
     */
    override fun onEvtRefuseOpenVideoInd(call: TsdkCall?) {
        super.onEvtRefuseOpenVideoInd(call)
        LogUtil.logTagged("CloudLinkServiceNotify", "onEvtRefuseOpenVideoInd")
        CallEventDispatcher.getInstance().onRefuseOpenVideo(call)
        AudioRouteManager.AudioRouteBuilder()
            .setHasSetting(AudioRouteManager2.getInstanceLazy().isAutoRouteEnabled)
            .setVideo(AudioRouteManager2.getInstanceLazy().isHeadsetConnected)
            .setHeadsetPlug(AudioRouteManager2.getInstanceLazy().isSwitchPending)
            .build()
    }

    /**
     * A null modification is ignored. Otherwise the watch state is derived as in
     * onEvtCallConnected, the SSRC list is stored and sessionModified is set.
     */
    override fun onEvtSessionModified(call: TsdkCall?, sessionModified: TsdkSessionModified?) {
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify",
            "onEvtSessionModified sessionModified ",
            sessionModified
        )
        if (sessionModified == null) return
        ConfSession.getInstance().setWatchState(
            sessionModified.bandWidth,
            sessionModified.svcType == 2
        )
        ConfSession.getInstance().setSsrcList(sessionModified.svcLableSsrc)
        ConfSession.getInstance().setSessionModified(true)
    }

    /**
     * Forwards the reported duration unchanged on LiveEventBus.
     */
    override fun onEvtNoStreamDuration(audioDuration: Int) {
        super.onEvtNoStreamDuration(audioDuration)
        LogUtil.logResult(
            "CloudLinkServiceNotify",
            "onEvtNoStreamDuration duration ",
            audioDuration
        )
        LiveEventBus.get<Int>("belrinor_event_no_stream_duration").post(audioDuration)
    }

    /**
     * Passes both values to ConferenceManager as received.
     */
    override fun onEvtGetTempUserResult(result: Int, userInfo: TsdkCommonResult?) {
        LogUtil.logTagged(
            "CloudLinkServiceNotify",
            "onEvtGetTempUserResult result $userInfo, userId:$result"
        )
        ConferenceManager.getInstance().handleTempUserResult(result, userInfo)
    }


    /**
     * Only logs the conference parameters.
     */
    override fun onEvtGetConfParamInd(callId: Int, param: TsdkConfParam?) {
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify",
            "onEvtGetConfParamInd confParam ", param
        )
    }

    /**
     * A missing attendee, missing base info or userId 0 clears the self member and its pinned
     * flag. Otherwise the attendee is mapped with AttendeeMapper and stored, and the pinned flag
     * is left unchanged.
     */
    override fun onEvtAvcWatchingAttendeeInd(attendee: TsdkAttendee?) {
        super.onEvtAvcWatchingAttendeeInd(attendee)
        LogUtil.logTagged("CloudLinkServiceNotify", "onEvtAvcWatchingAttendeeInd")
        if (attendee == null || attendee.baseInfo == null || attendee.baseInfo.userId == 0) {
            ConfSession.getInstance().setSelfMember(null)
            ConfSession.getInstance().setSelfPinned(false)
        } else {
            LogUtil.logWithArgs(
                "CloudLinkServiceNotify",
                "onEvtAvcWatchingAttendeeInd",
                attendee.toString()
            )
            ConfSession.getInstance().setSelfMember(AttendeeMapper.toMember(attendee))
        }
    }

    /**
     * setVerifyServerMode2(true) runs for every result. Only when the result is 0 and update data
     * exists are the two key passwords stored. Each is stored only when non-empty, so an empty
     * value leaves the earlier stored one in place.
     */
    override fun onEvtUpdateCertInfoResult(param: TsdkOnEvtCertUpdateResult.Param?) {
        LogUtil.formatLog(
            "CloudLinkServiceNotify", "onEvtUpdateCertInfoResult()", "result: $param"
        )
        val updateCertResult = param?.updateCertResult
        CertificateManager.setVerifyServerMode2(true)
        if (param?.result == 0 && updateCertResult != null) {
            val privateInPwd = updateCertResult.clientCertKeyPwd
            val privateGmPwd = updateCertResult.gmCertKeyPwd
            // The passwords reach the log only through maskString.
            LogUtil.formatLog(
                "CloudLinkServiceNotify",
                "privateInPwd: " + LogUtil.maskString(privateInPwd) + " && privateGmPwd: " + LogUtil.maskString(
                    privateGmPwd
                )
            )
            if (!TextUtils.isEmpty(privateInPwd)) PrefsUtils.putString(
                "temp_in_cert_private_key", privateInPwd
            )
            if (!TextUtils.isEmpty(privateGmPwd)) PrefsUtils.putString(
                "temp_gm_cert_private_key", privateGmPwd
            )
        }
    }

    /**
     * Only logs the version result.
     */
    override fun onEvtGetCertVersionInfoResult(param: TsdkOnEvtCertVersionResult.Param?) {
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify", "onEvtGetCertVersionInfoResult()", "result: $param"
        )
    }

    /**
     * Only logs; a successful logout changes no state here.
     */
    override fun onEvtLogoutSuccess(
        authenticationType: Int,
        type: TsdkServiceAccountType?,
        logoutSuccessInfo: TsdkLogoutSuccessInfo?
    ) {
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify",
            "onEvtLogoutSuccess logoutSuccessInfo ",
            logoutSuccessInfo
        )
    }

    /**
     * Forwards the base info to ConferenceManager unchanged.
     */
    override fun onEvtConfBaseInfoInd(baseInfoInd: TsdkOnEvtConfBaseInfoInd?) {
        super.onEvtConfBaseInfoInd(baseInfoInd)
        LogUtil.logTagged("CloudLinkServiceNotify", "onEvtConfBaseInfoInd")
        ConferenceManager.getInstance().onConfBaseInfoInd(baseInfoInd)
    }

    /**
     * Passes the speaker list to ConferenceManager, which may receive null.
     */
    override fun onEvtSpeakerInd(conference: TsdkConference?, result: TsdkConfSpeakerInfo?) {
        super.onEvtSpeakerInd(conference, result)
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify", "onEvtSpeakerInd speakerNum ",
            result?.speakerNum
        )
        ConferenceManager.getInstance().handleSpeakerList(result)
    }


    /**
     * Null conferences are ignored. A gallery flag left by onEvtSvcWatchInd triggers one refresh
     * and is cleared. muteAll is set when more than one attendee is listed and is never reset
     * here. A forced SVC watch triggers another refresh, so both refreshes can fire before
     * ConferenceManager gets the update.
     */
    override fun onEvtInfoAndStatusUpdate(conference: TsdkConference?) {
        super.onEvtInfoAndStatusUpdate(conference)
        LogUtil.logTagged("CloudLinkServiceNotify", "onEvtInfoAndStatusUpdate")
        if (conference == null) return
        if (ConfSession.getInstance().isGalleryWatch()) {
            ConferenceManager.getInstance().notifyScRefresh()
            ConfSession.getInstance().setGalleryWatch(false)
        }
        if (conference.attendeeList.size > 1)
            ConfSession.getInstance().muteAll = true
        if (conference.isSvcForceWatchInd)
            ConferenceManager.getInstance().notifyScRefresh()
        ConferenceManager.getInstance().handleConfInfoUpdate(conference)
    }

    /**
     * Forwards the operation result to ConferenceManager.
     */
    override fun onEvtEvvovexOperationResult(
        conference: TsdkConference?,
        param: TsdkConfOperationResult?
    ) {
        LogUtil.logWithArgs(
            "CloudLinkServiceNotify",
            "onEvtEvvovexOperationResult result ", param
        )
        ConferenceManager.getInstance().handleEvvovexResult(conference, param)
    }

    fun setRouteType(routeType: Int) {
        this.routeType = routeType
    }

    fun setReJoinFlag(joinFlag: Int) {
        this.reJoinFlag = joinFlag
    }
}
