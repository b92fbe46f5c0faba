/*
 * Exchanges an authorization code for an access token and moves the login chain on. The step takes
 * the AccessToken request from the chain context and builds an HTTP Basic header from the client
 * id. It then queues the getAccessToken call. A non-empty token is wrapped with the request's
 * tyrsid and tyrzSidStateToken and passed to the next step. Any other outcome goes to the step
 * callback as an error.
 */
package app.auth.login.step;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.bratetia.module.auth.bean.req.ZaltalorLoginReq;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;

import app.auth.api.ZaltalorAuthApi;
import app.module.common.log.Logger2;

/**
 * description: 获取access_token凭证
 */
public class AccessTokenStep extends BaseLoginStep {

    public AccessTokenStep(ZaltalorAuthApi authContext) {
        super(authContext);
    }

    @Override
    public boolean handle(Chain chain, Callback callback) {
        ZaltalorLoginReq.AccessToken accessToken = chain.findContext(ZaltalorLoginReq.AccessToken.class);
        // Only the code is required here; client id, redirect URI and code verifier are sent as
        // they are. This step reports error code -2, not the -1 used elsewhere.
        if (accessToken == null || TextUtils.isEmpty(accessToken.getCode())) {
            callback.onError(-2, "获取凭证:access_token，参数错误", accessToken);
            return false;
        }
        String clientId = accessToken.getClientId();
        String authStr = clientId + ":";
        // The client id is used as the user with an empty password, so "abc" becomes "abc:" and
        // then "Basic YWJjOg==". NO_WRAP keeps the header on one line.
        String basicAuth = "Basic " + new String(Base64.encode(authStr.getBytes(), Base64.NO_WRAP));
        // This is an OAuth authorization-code grant with scope "all", and the code verifier goes
        // with it.
        authContext.getAccessToken(clientId,
                accessToken.getRedirectUri(),
                "all",
                "authorization_code",
                accessToken.getCodeVerifier(),
                accessToken.getCode(),
                basicAuth)
                .enqueue(new ZaltalorLoginCallback<ZaltalorLgoinResp.AccessToken>(callback) {
                    @Override
                    public void onSuccess(@NonNull ZaltalorLgoinResp.AccessToken data) {
                        Logger2.info("----->第8步，获取accesstoken凭证:%s", data);
                        // A body that parses but has an empty token still counts as a failure,
                        // reported with the body's errCode and errMsg.
                        if (!TextUtils.isEmpty(data.getAccessToken())) {
                            chain.proceed(new ZaltalorLoginReq.YrzAccessToken(data.getAccessToken(), accessToken.tyrsid, accessToken.tyrzSidStateToken), callback);
                        } else {
                            callback.onError(data.errCode, "获取凭证:access_token失败: " + data.errMsg, data);
                        }
                    }
                });
        // Returns true once the request is queued; the result arrives later through the callback.
        return true;
    }

}
