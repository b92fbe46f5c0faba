/*
 * Stand-in for the identity SDK's auth-flow manager of the photo path: reads the application from
 * the screen's arguments, sends the ID authentication, and ends the flow by telling both result
 * listeners (ID and NIA) the code.
 */
package authflow.core.session.manager;

import android.os.Bundle;

import app.net.api.handler.ResponseHandler;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import jalvotra.internal.http.core.util.AuthUtils;

public final class AuthFlowManager {

    public static final AuthFlowManager INSTANCE = new AuthFlowManager();

    public IDAuthApplResp parseAuthApplResp(Bundle args) {
        return AuthUtils.getIdAuthApplResp(args);
    }

    public void requestAuth(Object tag, IDAuthApplResp appl, String portrait, String did, String refNo, String confidence,
                            ResponseHandler<IDAuthDataResp> handler) {
        AuthUtils.requestIdAuth(tag, appl, portrait, did, refNo, confidence, handler);
    }

    public void finishAuth(String certToken, int code) {
        AuthUtils.sendResult(certToken, code);
        AuthUtils.sendNiaResult(certToken, code);
    }

    public void finishAuth(String certToken, int code, String message) {
        AuthUtils.sendResult(certToken, code, message);
        AuthUtils.sendNiaResult(certToken, code, message);
    }
}
