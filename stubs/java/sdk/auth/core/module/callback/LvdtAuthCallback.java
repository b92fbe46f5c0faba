/*
 * Stand-in for the identity SDK core's liveness-only screen callback (LvdtAuthCallback): the
 * camera permission check that starts detection, a retry, and the detection data handed on after
 * the safety check.
 */
package sdk.auth.core.module.callback;

public interface LvdtAuthCallback {
    boolean checkCameraPermission();

    void onRetry();

    void onAuthData(byte[] result, String code, String token, String extra);

    @Deprecated
    void onAuthDataLegacy(byte[] result, byte[] cloudResult, String token);
}
