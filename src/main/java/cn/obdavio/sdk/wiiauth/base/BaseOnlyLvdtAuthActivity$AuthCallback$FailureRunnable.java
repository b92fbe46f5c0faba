/*
 * Runs on the activity's handler after the pre-upload safety check fails. It closes the loading
 * dialog, reports the code and message with the activity's session token, and finishes the
 * activity.
 */
package cn.obdavio.sdk.wiiauth.base;

import app.ui.dialog.LoadingDialog;

import jalvotra.internal.http.core.util.AuthUtils;

public class BaseOnlyLvdtAuthActivity$AuthCallback$FailureRunnable implements Runnable {
    public final BaseOnlyLvdtAuthActivity$AuthCallback authCallback;
    public final int code;
    public final String message;

    public BaseOnlyLvdtAuthActivity$AuthCallback$FailureRunnable(BaseOnlyLvdtAuthActivity$AuthCallback authCallback, int code, String message) {
        this.authCallback = authCallback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        LoadingDialog.dismiss();
        AuthUtils.sendLvdtResult(authCallback.activity.sessionToken, code, message);
        authCallback.activity.finish();
    }
}
