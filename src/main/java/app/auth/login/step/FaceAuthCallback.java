/*
 * Receives the face-auth outcome: a result string, or a code, message and SDK content.
 */
package app.auth.login.step;

import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;

public interface FaceAuthCallback {

    void onSuccess(String result);

    void onError(int code, String msg, AuthResultContent authResultContent);
}
