/*
 * A singleton that the SDK's call notifications pass through. Each handler converts the SDK call
 * into a CallInfo, updates the session map and the joined, pending and video flags, then
 * dispatches a named event for the screens. Screen actions (microphone, camera, hang-up) look the
 * call up by id through the SDK's call manager, and they change micMuted or videoOn only when the
 * SDK returns 0. Only the session map is a concurrent structure; currentCallId and the flags are
 * plain fields.
 */
package app.belrinor.conference;

import com.bratetia.module.belrinor.bean.CallInfo;
import com.bratetia.module.belrinor.bean.Session;
import com.huawei.ecterminalsdk.base.TsdkCallInfo;
import com.huawei.ecterminalsdk.base.TsdkMobileAuidoRoute;
import com.huawei.ecterminalsdk.base.TsdkVideoCtrlInfo;
import com.huawei.ecterminalsdk.base.TsdkVideoViewRefresh;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.huawei.ecterminalsdk.models.call.TsdkCallManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.platform.module.belrinor.broadcast.EventDispatcher;
import app.util.LogUtil;

/**
 * The call side of the meeting: keeps a Session per call id, follows the call state the terminal
 * SDK reports (connected, ended, destroyed, video on and off) and turns it into the
 * "com.isoftstone.cloundlink.call.*" events of EventDispatcher; runs the camera, microphone and
 * hang-up requests of the screens on the SDK call.
 */
public class CallEventDispatcher {
    private static final String TAG = "CallEventDispatcher";

    /** Video control operations and objects of the terminal SDK. */
    private static final int VIDEO_OPERATION_OPEN = 0x01;
    /**
     * Passed into TsdkVideoCtrlInfo; the object mask below is 0x01 | 0x02 = 3, with both object
     * bits set at once.
     */
    private static final int VIDEO_OPERATION_CLOSE = 0x02;
    private static final int VIDEO_OBJECT_CAPTURE_ENCODE = 0x01 | 0x02;

    private static final CallEventDispatcher INSTANCE = new CallEventDispatcher();

    /**
     * Keyed by call id; addSession both stores a session and makes its id current.
     */
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    /**
     * 0 means no current call, which is what clearSessions and onCallEnded set.
     */
    private int currentCallId;
    private boolean joinStarted;
    private boolean joined;
    private boolean pendingCall;
    private boolean micMuted;
    private boolean videoOn;
    /**
     * Only stored and returned here; resetCallState leaves it unchanged.
     */
    private int confMode;

    private CallEventDispatcher() {
    }

    public static CallEventDispatcher getInstance() {
        return INSTANCE;
    }

    private static TsdkCallManager callManager() {
        TsdkManager sdk = TsdkManager.getInstance();
        // A missing SDK instance gives null instead of throwing, and every action reaches this
        // through callById, which checks for null.
        return sdk == null ? null : sdk.getCallManager();
    }

    private static TsdkCall callById(int callId) {
        TsdkCallManager manager = callManager();
        return manager == null ? null : manager.getCallByCallId(callId);
    }

    /**
     * The screens' view of an SDK call; an empty CallInfo for a call without information.
     */
    public static CallInfo toCallInfo(TsdkCall call) {
        // A null call or null SDK info leaves every field at CallInfo's defaults.
        CallInfo info = new CallInfo();
        TsdkCallInfo sdkInfo = call == null ? null : call.getCallInfo();
        if (sdkInfo != null) {
            info.setCallId(sdkInfo.getCallId());
            info.setConfId(sdkInfo.getConfId());
            info.setPeerNumber(sdkInfo.getPeerNumber());
            info.setPeerDisplayName(sdkInfo.getPeerDisplayName());
            // The SDK reports these as ints and only 1 counts as true, so 2 reads as false.
            info.setFocus(sdkInfo.getIsFocus() == 1);
            info.setVideoCall(sdkInfo.getIsVideoCall() == 1);
        }
        return info;
    }

    public void addSession(Session session) {
        // A second session with the same call id replaces the first.
        sessions.put(session.getCallId(), session);
        currentCallId = session.getCallId();
    }

    public Session getSession(int callId) {
        return sessions.get(callId);
    }

    public void clearSessions() {
        // Leaves the flags alone; resetCallState resets them separately.
        sessions.clear();
        currentCallId = 0;
    }

    public int getCurrentCallId() {
        return currentCallId;
    }

    /**
     * A session of a known call replaces the stored one and becomes the current call.
     */
    public void onSessionUpdate(Session session) {
        // A session with call id 0 is ignored, so it never sets currentCallId to 0.
        if (session.getCallId() == 0) {
            return;
        }
        addSession(session);
    }

    public void onCallConnected(TsdkCall call, int isReJoinConf) {
        CallInfo info = toCallInfo(call);
        // A session is added only for an unseen non-zero id, so a rejoin keeps the existing
        // session object and leaves currentCallId as it was.
        if (call != null && info.getCallId() != 0 && !sessions.containsKey(info.getCallId())) {
            addSession(new Session(call));
        }
        joined = true;
        pendingCall = false;
        // On connect videoOn follows the call type, whatever the camera calls set before.
        videoOn = info.isVideoCall();
        LogUtil.logTagged(TAG, "onCallConnected " + info + " rejoin " + isReJoinConf);
        EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.call.call_connected", info);
        // Video calls get a second event, the same one that onRefreshViewInd sends.
        if (info.isVideoCall()) {
            EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.call.addlocalview", info);
        }
    }

    public void onCallRingback(TsdkCall call) {
        EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.call.call_going", toCallInfo(call));
    }

    public void onCallRtpCreated(TsdkCall call) {
        LogUtil.logTagged(TAG, "onCallRtpCreated " + toCallInfo(call));
    }

    /**
     * The call ended: its session goes, and the end event carries the call.
     */
    public void onCallEnded(TsdkCall call) {
        CallInfo info = toCallInfo(call);
        // The session is removed before dispatch, so listeners of the end event no longer find it.
        sessions.remove(info.getCallId());
        // currentCallId is cleared only when it was this call; ending another call keeps the
        // current one, while joined is cleared for any ended call.
        if (currentCallId == info.getCallId()) {
            currentCallId = 0;
        }
        joined = false;
        EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.call.end", info);
    }

    public void onCallDestroy(TsdkCall call) {
        CallInfo info = toCallInfo(call);
        sessions.remove(info.getCallId());
        // Also calls CallIdTracker's clear, but unlike onCallEnded it dispatches nothing and keeps
        // currentCallId.
        CallIdTracker.getInstance().clear();
    }

    public void onOpenVideo(TsdkCall call) {
        videoOn = true;
        EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.call.upgrade", toCallInfo(call));
    }

    public void onCloseVideo(TsdkCall call) {
        videoOn = false;
        EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.call.videoswitchaudio", toCallInfo(call));
    }

    public void onRefuseOpenVideo(TsdkCall call) {
        EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.RefuseOpenVideo", toCallInfo(call));
    }

    public void onRefreshViewInd(TsdkCall call, TsdkVideoViewRefresh refreshInfo) {
        EventDispatcher.getInstance().dispatch("com.isoftstone.cloundlink.call.addlocalview", toCallInfo(call));
    }

    public void onCallDeviceStatusChange(int route) {
        LogUtil.logTagged(TAG, "onCallDeviceStatusChange " + route);
    }

    /**
     * Back to the state before any call: not joined, nothing pending, microphone and video off.
     */
    public void resetCallState() {
        // confMode and the session map stay as they are, so a full reset also needs clearSessions.
        joinStarted = false;
        joined = false;
        pendingCall = false;
        micMuted = false;
        videoOn = false;
    }

    public void setJoinStarted(boolean joinStarted) {
        this.joinStarted = joinStarted;
    }

    public boolean isJoinStarted() {
        return joinStarted;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setPendingCall(boolean pendingCall) {
        this.pendingCall = pendingCall;
    }

    public boolean isPendingCall() {
        return pendingCall;
    }

    public int getConfMode() {
        return confMode;
    }

    public void setConfMode(int confMode) {
        this.confMode = confMode;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    /**
     * Mutes or unmutes the call's microphone. False when there is no such call or the SDK refused.
     */
    public boolean setMicMuted(int callId, boolean mute) {
        TsdkCall call = callById(callId);
        if (call == null) {
            return false;
        }
        // The SDK returns 0 on success, and micMuted changes only then, so a refused mute keeps
        // the old state.
        boolean done = call.muteMic(mute) == 0;
        if (done) {
            micMuted = mute;
        }
        return done;
    }

    /**
     * Starts capturing with the camera (0 back, 1 front) and sending it on the call.
     */
    public boolean openCamera(int callId, int cameraIndex) {
        TsdkCall call = callById(callId);
        if (call == null) {
            return false;
        }
        // The camera index goes to the manager before the open request; callManager() was non-null
        // a moment ago, when callById found the call.
        callManager().setVideoIndex(cameraIndex);
        boolean done = call.videoControl(new TsdkVideoCtrlInfo(VIDEO_OPERATION_OPEN, VIDEO_OBJECT_CAPTURE_ENCODE, 1)) == 0;
        if (done) {
            videoOn = true;
        }
        return done;
    }

    public boolean closeCamera(int callId) {
        TsdkCall call = callById(callId);
        if (call == null) {
            return false;
        }
        // Same request with the close operation, and videoOn becomes false only when the SDK
        // returns 0.
        boolean done = call.videoControl(new TsdkVideoCtrlInfo(VIDEO_OPERATION_CLOSE, VIDEO_OBJECT_CAPTURE_ENCODE, 1)) == 0;
        if (done) {
            videoOn = false;
        }
        return done;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    /**
     * Captures with the other camera on the call.
     */
    public boolean switchCameraIndex(int callId, int cameraIndex) {
        // Only checks that the call exists, then records the index with CallIdTracker and returns
        // true without any SDK result.
        if (callById(callId) == null) {
            return false;
        }
        CallIdTracker.getInstance().setCameraIndex(callId, cameraIndex);
        return true;
    }

    /**
     * Hangs up the call. False when there is no such call or the SDK refused.
     */
    public boolean endCall(int callId) {
        TsdkCall call = callById(callId);
        // No call gives false without touching the SDK, and the session stays in the map until
        // onCallEnded removes it.
        return call != null && call.endCall() == 0;
    }

    /**
     * The route the speaker button switches to from the SDK's current one: the earpiece from the
     * loudspeaker, else the loudspeaker; null without a call manager or a current route.
     */
    public TsdkMobileAuidoRoute getMobileAudioRoute() {
        TsdkCallManager manager = callManager();
        TsdkMobileAuidoRoute current = manager == null ? null : manager.getMobileAudioRoute();
        if (current == null) {
            return null;
        }
        // Only the target is computed here and no route is changed: loudspeaker gives earpiece,
        // and any other route gives loudspeaker.
        return current == TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER
                ? TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_EARPIECE
                : TsdkMobileAuidoRoute.TSDK_E_MOBILE_AUDIO_ROUTE_LOUDSPEAKER;
    }
}
