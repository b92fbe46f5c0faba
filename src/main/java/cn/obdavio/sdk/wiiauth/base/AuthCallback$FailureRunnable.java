/*
 * Runnable that AuthCallback posts when the safety check fails: on the handler's thread it
 * dismisses the loading dialog, sends the error code and message through sendResult and
 * sendNiaResult with a null bizId, then finishes the activity.
 */
package cn.obdavio.sdk.wiiauth.base;

import jalvotra.internal.http.core.util.AuthUtils;
import app.ui.dialog.LoadingDialog;

/**
 * Auth 失败回调
 */
public class AuthCallback$FailureRunnable implements Runnable {
    public final AuthCallback callback;
    public final int errorCode;
    public final String errorMessage;

    public AuthCallback$FailureRunnable(AuthCallback callback, int errorCode, String errorMessage) {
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
