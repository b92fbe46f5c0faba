/*
 * Stand-in for the identity SDK's face-detection controller: which flow runs (auth with liveness,
 * or liveness only), which liveness vendor, and the licence it was started with. The liveness
 * itself runs in app.face.capture (LivenessManager / ZetaLivenessManager) over the vendor stand-ins.
 */
package cn.obdavio.sdk.wiiauth.util.controller;

import android.app.Activity;

import app.face.capture.LicenceTask;
import app.face.capture.LivenessManager;
import app.face.capture.ZetaLivenessManager;
import cn.obdavio.sdk.wiiauth.base.BaseLvdtActivity;

public class FaceDetectController {

    public enum LiveType {
        TYPE_LVDT_AUTH, TYPE_ONLY_LVDT
    }

    private static final FaceDetectController INSTANCE = new FaceDetectController();
    private static boolean initialised;

    private LiveType liveType = LiveType.TYPE_LVDT_AUTH;
    private String livenessType = "cloudWalk";
    public String licenseStr;
    public String licenseKey;
    public String bizId;
    public String securityConfig;
    public int retry;

    public static FaceDetectController getInstance() {
        return INSTANCE;
    }

    /** Clears the "initialised" flag before a controller is started again. */
    public static void resetFlag() {
        initialised = false;
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public void setLiveType(LiveType liveType) {
        this.liveType = liveType;
    }

    public LiveType getLiveType() {
        return liveType;
    }

    public FaceDetectController setLivenessType(String livenessType) {
        this.livenessType = livenessType;
        return this;
    }

    public String getLivenessType() {
        return livenessType;
    }

    public void initCloudWalkController(String licenseStr, String licenseKey, int retry) {
        this.livenessType = "cloudWalk";
        this.licenseStr = licenseStr;
        this.licenseKey = licenseKey;
        this.retry = retry;
        // The licence goes to the CloudWalk stand-in's config, as the SDK hands it to the vendor SDK.
        LivenessManager cloudWalk = LivenessManager.getInstance();
        if (cloudWalk.config == null) {
            cloudWalk.buildConfig();
        }
        new LicenceTask(cloudWalk, licenseStr, licenseKey).call();
        initialised = true;
    }

    public void initZetaFaceController(String licenseStr, String bizId, String securityConfig, int retry) {
        this.livenessType = "drabelio";
        this.licenseStr = licenseStr;
        this.bizId = bizId;
        this.securityConfig = securityConfig;
        this.retry = retry;
        initialised = true;
    }

    private BaseLvdtActivity listener;

    public FaceDetectController setFaceDetectListener(BaseLvdtActivity listener) {
        this.listener = listener;
        return this;
    }

    /** Runs the vendor's liveness: CloudWalk answers the listener as ResultCallback, Zeta as TextCallback. */
    public void startLiveActivity(String bizId, Activity activity) {
        if ("drabelio".equals(livenessType)) {
            ZetaLivenessManager zeta = ZetaLivenessManager.getInstance();
            zeta.callback = listener;
            zeta.startLiveness(activity);
        } else {
            LivenessManager cloudWalk = LivenessManager.getInstance();
            cloudWalk.listener = listener;
            cloudWalk.startLiveness(activity, false);
        }
    }

    public void releaseResource() {
        listener = null;
        initialised = false;
    }
}
