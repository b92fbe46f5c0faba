/*
 * Runnable that VerifyCallback posts when the safety check fails on the legacy path: it dismisses
 * the loading dialog, sends the code and message through sendResult and sendNiaResult with a null
 * bizId, then finishes the activity.
 */
package cn.obdavio.sdk.wiiauth.base;

import jalvotra.internal.http.core.util.AuthUtils;
import app.ui.dialog.LoadingDialog;

/**
 * Verify 失败回调
 */
public class VerifyCallback$FailureRunnable implements Runnable {
    public final VerifyCallback callback;
    public final int errorCode;
    public final String errorMessage;

    public VerifyCallback$FailureRunnable(VerifyCallback callback, int errorCode, String errorMessage) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        LoadingDialog.dismiss();
        AuthUtils.sendResult(null, errorCode, errorMessage);
        AuthUtils.sendNiaResult(null, errorCode, errorMessage);
        callback.activity.finish();
    }
}
