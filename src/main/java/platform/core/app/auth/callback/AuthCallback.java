/*
 * Implementations are stored through AuthManager.setCallback and read back with getCallback.
 */
package platform.core.app.auth.callback;

/**
 * The framework's answer to an identity verification run by the identity SDK: the cert token on
 * success, or the SDK's code, message and result.
 */
public interface AuthCallback {
    void onSuccess(String certToken);

    void onFailure(int code, String message, Object result);
}
