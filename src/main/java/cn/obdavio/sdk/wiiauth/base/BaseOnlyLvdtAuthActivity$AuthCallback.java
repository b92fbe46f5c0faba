/*
 * Receives the result of the safety check that runs before upload. It posts a success or failure
 * runnable to the activity's handler instead of doing the work in the callback. It carries the
 * liveness bytes and token captured in onDataLegacy, and each runnable gets this callback itself.
 */
package cn.obdavio.sdk.wiiauth.base;

import app.face.capture.SafetyChecker;

/**
 * 认证回调
 */
public class BaseOnlyLvdtAuthActivity$AuthCallback implements SafetyChecker.SafetyCallback {
    public final BaseOnlyLvdtAuthActivity activity;
    public final byte[] data;
    public final byte[] legacyData;
    public final String token;

    public BaseOnlyLvdtAuthActivity$AuthCallback(BaseOnlyLvdtAuthActivity activity, byte[] data, byte[] legacyData, String token) {
        this.activity = activity;
        this.data = data;
        this.legacyData = legacyData;
        this.token = token;
    }

    @Override
    public void onSuccess() {
        activity.handler.post(new BaseOnlyLvdtAuthActivity$AuthCallback$SuccessRunnable(this));
    }

    @Override
    public void onFailure(int code, String message) {
        activity.handler.post(new BaseOnlyLvdtAuthActivity$AuthCallback$FailureRunnable(this, code, message));
    }
}
