/*
 * Stand-in for the identity SDK's success step of AuthCallback (the safety check after liveness
 * passed): hands the kept liveness data to the screen's submitAuthData.
 */
package cn.obdavio.sdk.wiiauth.base;

public class AuthCallback$SuccessRunnable implements Runnable {

    public final AuthCallback callback;

    public AuthCallback$SuccessRunnable(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.submitAuthData(callback.data, callback.type, callback.bizId, callback.deviceToken);
    }
}
