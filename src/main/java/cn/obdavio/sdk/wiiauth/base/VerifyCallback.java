/*
 * Holds a legacy submission (original and corrector images plus type text) while the shared
 * SafetyChecker runs. It hands each outcome to the activity's handler, either as a success
 * runnable carrying this object or as a failure runnable carrying the error code and message.
 */
package cn.obdavio.sdk.wiiauth.base;

import app.face.capture.SafetyChecker;

/**
 * SafetyChecker 的回调
 */
public class VerifyCallback implements SafetyChecker.SafetyCallback {
    public final BaseLvdtAuthActivity activity;
    public final byte[] data;
    public final byte[] extraData;
    public final String text;

    public VerifyCallback(BaseLvdtAuthActivity activity, byte[] data, byte[] extraData, String text) {
        this.activity = activity;
        this.data = data;
        this.extraData = extraData;
        this.text = text;
    }

    @Override
    public void onSuccess() {
        activity.handler.post(new VerifyCallback$SuccessRunnable(this));
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        activity.handler.post(new VerifyCallback$FailureRunnable(this, errorCode, errorMessage));
    }
}
