/*
 * Holds one captured submission (image bytes, type, bizId and device token) while the shared
 * SafetyChecker runs. Neither outcome is handled here; each is posted to the activity's handler as
 * a success or failure runnable, so follow-up UI work runs on that handler's thread.
 */
package cn.obdavio.sdk.wiiauth.base;

import app.face.capture.SafetyChecker;

/**
 * SafetyChecker 的回调
 */
public class AuthCallback implements SafetyChecker.SafetyCallback {
    public final BaseLvdtAuthActivity activity;
    public final byte[] data;
    public final String type;
    public final String bizId;
    public final String deviceToken;

    public AuthCallback(BaseLvdtAuthActivity activity, byte[] data, String type, String bizId, String deviceToken) {
        this.activity = activity;
        this.data = data;
        this.type = type;
        this.bizId = bizId;
        this.deviceToken = deviceToken;
    }

    @Override
    public void onSuccess() {
        activity.handler.post(new AuthCallback$SuccessRunnable(this));
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        activity.handler.post(new AuthCallback$FailureRunnable(this, errorCode, errorMessage));
    }
}
