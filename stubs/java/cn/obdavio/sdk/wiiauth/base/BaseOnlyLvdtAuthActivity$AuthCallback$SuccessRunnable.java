/*
 * Stand-in for the identity SDK's success step of the liveness-only AuthCallback (the safety check
 * before upload passed): closes the loading dialog and hands the kept detection data to the
 * screen's onAuthDataLegacy.
 */
package cn.obdavio.sdk.wiiauth.base;

public class BaseOnlyLvdtAuthActivity$AuthCallback$SuccessRunnable implements Runnable {

    public final BaseOnlyLvdtAuthActivity$AuthCallback authCallback;

    public BaseOnlyLvdtAuthActivity$AuthCallback$SuccessRunnable(BaseOnlyLvdtAuthActivity$AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void run() {
        authCallback.activity.hideLoading();
        authCallback.activity.onAuthDataLegacy(authCallback.data, authCallback.legacyData, authCallback.token);
    }
}
