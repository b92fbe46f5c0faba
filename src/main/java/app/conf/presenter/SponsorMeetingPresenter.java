/*
 * Drives the local camera and self-view during a meeting. It places the sponsor surface from
 * CallIdTracker into a host container. It opens, closes and switches the camera through
 * CallEventDispatcher, and applies device-state notifications to the camera, microphone and audio
 * route. Camera toggles report back through presenterView.onCallEvent with code 22 after the
 * dispatcher call. As a SensorEventListener it holds or frees a wake lock from proximity readings,
 * which needs the public sensorManager, proximitySensor and wakeLock fields to be assigned before
 * registerSensor and onSensorChanged can act.
 */
package app.conf.presenter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.ecterminalsdk.base.TsdkDeviceState;
import com.huawei.ecterminalsdk.base.TsdkOnEvtDeviceStateNotify;

import conf.session.ConfSession;
import app.belrinor.conference.AudioRouteManager;
import app.belrinor.conference.AudioRouteManager2;
import app.belrinor.conference.CallEventDispatcher;
import app.belrinor.conference.CallIdTracker;
import app.belrinor.conference.ConferenceManager;
import app.meeting.ui.ExtendedMeetingView;
import app.util.LogUtil;
import app.common.thread.MainThreadExecutor;

public class SponsorMeetingPresenter extends BaseConfPresenter implements SensorEventListener {
    /**
     * Must be set by the caller before registerSensor; while it is null, registration is skipped.
     */
    public SensorManager sensorManager;

    public Sensor proximitySensor;

    /**
     * Acquired when the proximity sensor reads 0 and released on any other reading;
     * onSensorChanged does nothing while this is null.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * Same view object that is passed to the base presenter, kept here with its
     * ExtendedMeetingView type.
     */
    public ExtendedMeetingView owner;

    public final int videoLimit = 32;

    //本地画面显示在指定的宿主view上面
    public void addLocalView(ViewGroup containerView) {
        // Uses the sponsor surface held by CallIdTracker; if that surface is null, showLocalView
        // only logs.
        showLocalView(containerView, getSponsorView());
    }

    public void showLocalView(ViewGroup containerView, SurfaceView surfaceView) {
        if (surfaceView == null || containerView == null) {
            LogUtil.logWithArgs("SponsorMeetingPresenter", "LocalHideView", "addSurfaceView view == null");
        } else {
            // The surface stays GONE while it is reparented and is made VISIBLE again at the end,
            // even when no move was needed.
            ViewGroup parent_local = (ViewGroup)surfaceView.getParent();
            surfaceView.setVisibility(View.GONE);
            if (parent_local == null) {
                containerView.removeAllViews();
                containerView.addView(surfaceView);
            } else {
                if (containerView != parent_local) {
                    containerView.removeAllViews();
                    // removeAllViews on the old parent drops every child there, not only this
                    // surface; a surface already inside containerView is left in place.
                    parent_local.removeAllViews();
                    containerView.addView(surfaceView);
                }
            }
            containerView.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
            LogUtil.logWithArgs("SponsorMeetingPresenter", "LocalHideView", "localHideView  add localHideView");
        }
    }

    //打开或关闭本地视频
    public void toggleLocalCamera(boolean isOpenLocalVideo, int callId, int cameraType) {
        LogUtil.logWithArgs("SponsorMeetingPresenter", "closeOrOpenCamera1", isOpenLocalVideo, LogUtil.getDeviceInfo().getInfo());
        try {
            // A true flag means the camera is on, so it is closed; onCallEvent fires only when the
            // dispatcher call returns true.
            if (isOpenLocalVideo) { // 关闭本地视频
                if (CallEventDispatcher.getInstance().closeCamera(callId)) {
                    presenterView.onCallEvent(22, isOpenLocalVideo, "");
                }
            } else { // 打开本地视频
                if (CallEventDispatcher.getInstance().openCamera(callId, cameraType)) {
                    presenterView.onCallEvent(22, isOpenLocalVideo, "");
                    // Any cameraType other than 0 is stored as index 1, e.g. 2 becomes 1.
                    CallIdTracker.getInstance().setCameraIndex(callId, cameraType == 0 ? 0 : 1);
                }
            }
        } catch (Exception e) {
            LogUtil.logTagged("SponsorMeetingPresenter", "closeCallOrOpenLocalVideo: " + e.getMessage());
        }
    }

    public boolean toggleCameraByCallId(boolean isOpenLocalVideo, int cameraState) {
        LogUtil.logWithArgs("SponsorMeetingPresenter", "closeOrOpenCamera2", isOpenLocalVideo, LogUtil.getDeviceInfo().getInfo());
        // A call id of 0 from ConferenceManager means no call, so the method returns false without
        // touching the camera.
        int callId = ConferenceManager.getInstance().getCallId2();
        if (callId == 0) {
            return false;
        }
        try {
            if (isOpenLocalVideo) { // 关闭本地视频
                CallEventDispatcher.getInstance().closeCamera(callId);
            } else { // 打开本地视频
                CallEventDispatcher.getInstance().openCamera(callId, cameraState);
                // Unlike toggleLocalCamera, cameraState is stored unchanged rather than mapped to
                // 0 or 1.
                CallIdTracker.getInstance().setCameraIndex(callId, cameraState);
            }
            // The event is sent whatever the dispatcher returns, and the method returns true even
            // if an exception was caught.
            presenterView.onCallEvent(22, isOpenLocalVideo, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public SurfaceView getSponsorView() {
        return CallIdTracker.getInstance().getSponsorSurface();
    }

    public SponsorMeetingPresenter(ExtendedMeetingView presenterView, Context context) {
        super(presenterView, context);
        owner = presenterView;
    }

    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
        LogUtil.logTagged("SponsorMeetingPresenter", "onAccuracyChanged");
    }

    @Override public void onSensorChanged(SensorEvent event) {
        if (wakeLock == null) {
            LogUtil.logWithArgs("SponsorMeetingPresenter", "onSensorChanged", "wakeLock is null");
            return;
        }
        float[] values = event.values;
        if (values == null) return;

        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A reading of 0 acquires the lock once; a lock that is already held is left alone.
            if (values[0] == 0.0) {
                if (wakeLock.isHeld()) return;
                wakeLock.acquire();
            } else {
                if (!wakeLock.isHeld()) return;
                // With reference counting off, one release frees the lock even if acquire ran more
                // than once.
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        }
    }

    public void registerSensor() {
        if (sensorManager != null) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void delayShowLocalView(final ViewGroup containerView) {
        // Adds the local view 100 ms later on the main thread.
        MainThreadExecutor.postDelayed(() -> addLocalView(containerView), 100);
    }

    public void switchCamera() {
        LogUtil.logTagged("SponsorMeetingPresenter", "switchCamera");

        // Prefers ConferenceManager's call id and falls back to the dispatcher's current call id
        // when the first is 0; when both are 0, nothing happens and resetFlag is not toggled.
        int callId = ConferenceManager.getInstance().getCallId2();
        int callId1 = CallEventDispatcher.getInstance().getCurrentCallId();
        if (!ConfSession.getInstance().inCall) {
            LogUtil.logTagged("SponsorMeetingPresenter", "Don't switch when the camera is off");
            return;
        }
        if (callId == 0) {

            if (callId1 != 0) {
                // resetFlag flips on each switch and picks the index: false after the flip gives
                // 1, and true gives 0. For example, a flag that was false becomes true and selects
                // index 0.
                ConfSession.getInstance().resetFlag = !ConfSession.getInstance().resetFlag;

                CallEventDispatcher.getInstance()
                        .switchCameraIndex(callId1, !ConfSession.getInstance().resetFlag ? 1 : 0);
            }
        } else {
            ConfSession.getInstance().resetFlag = !ConfSession.getInstance().resetFlag;

            CallEventDispatcher.getInstance()
                    .switchCameraIndex(callId, !ConfSession.getInstance().resetFlag ? 1 : 0);
        }
    }

    public void onCameraStateChanged(TsdkOnEvtDeviceStateNotify.Param param) {
        LogUtil.logTagged("SponsorMeetingPresenter", "Switching SC State obj = " + param);
        TsdkDeviceState deviceState = param.getDeviceState();
        int cameraState = deviceState.getCameraState();
        // Camera state 1 opens the camera at the reported index and records that index as 0 or 1;
        // any other state closes the camera.
        if (cameraState == 1) {
            LogUtil.logWithArgs("SponsorMeetingPresenter", "Switching SC State", "open camera");
            CallEventDispatcher.getInstance().openCamera(param.getCallId(), deviceState.getCameraIndex());
            CallIdTracker.getInstance().setCameraIndex(param.getCallId(), deviceState.getCameraIndex() == 0 ? 0 : 1);
        } else {
            LogUtil.logWithArgs("SponsorMeetingPresenter", "Switching SC State", "close camera");
            CallEventDispatcher.getInstance().closeCamera(param.getCallId());
        }

        int micState = deviceState.getMicState();
        boolean isMute = micState == 1;

        // The value passed here, and reported with event code 13, is the negation of micState ==
        // 1, so micState 1 gives false.
        CallEventDispatcher.getInstance().setMicMuted(param.getCallId(), !isMute);
        presenterView.onCallEvent(13, !isMute, "");

        // Builds an audio route from three AudioRouteManager2 flags; the built result is not kept.
        new AudioRouteManager.AudioRouteBuilder()
                .setHasSetting(AudioRouteManager2.getInstanceLazy().isAutoRouteEnabled())
                .setVideo(AudioRouteManager2.getInstanceLazy().isHeadsetConnected())
                .setHeadsetPlug(AudioRouteManager2.getInstanceLazy().isSwitchPending())
                .build();
    }
}
