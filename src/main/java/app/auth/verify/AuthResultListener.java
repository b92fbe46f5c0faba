/*
 * Contract for reporting one verification outcome: success flag, code, message and payload.
 */
package app.auth.verify;

public interface AuthResultListener {
    void onResult(boolean isSuccess, int errCode, String errMsg, Object extMsg);
}
