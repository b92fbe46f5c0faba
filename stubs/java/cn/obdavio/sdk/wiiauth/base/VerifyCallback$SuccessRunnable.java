/*
 * Stand-in for the identity SDK's success step of VerifyCallback (the legacy path's safety check):
 * hands the kept origin, corrector and type to the screen's submitAuthDataLegacy.
 */
package cn.obdavio.sdk.wiiauth.base;

public class VerifyCallback$SuccessRunnable implements Runnable {

    public final VerifyCallback callback;

    public VerifyCallback$SuccessRunnable(VerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.submitAuthDataLegacy(callback.data, callback.extraData, callback.text);
    }
}
