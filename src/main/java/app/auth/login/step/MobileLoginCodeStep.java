/*
 * Seventh step: sends a third-party mobile login request carrying the store code from the previous
 * step. The returned oauth code, sid and sid state token become an AccessToken request for the
 * next step. One MobileLogin request object is built in the constructor and reused on every call.
 */
package app.auth.login.step;

import android.text.TextUtils;

import com.bratetia.module.auth.bean.req.ZaltalorLoginReq;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;

import app.auth.ZaltalorRequests;
import app.auth.api.ZaltalorAuthApi;
import app.common.Logger;

/**
 *
 * 第7步，获取登录code
 */
public class MobileLoginCodeStep extends BaseLoginStep {

    /**
     * Created once with the login way and client id. Each handle call only overwrites its store
     * code, so repeated runs share and change this one object.
     */
    private final ZaltalorLoginReq.MobileLogin mobileLogin;

    public MobileLoginCodeStep(ZaltalorAuthApi mApi) {
        super(mApi);

        mobileLogin = new ZaltalorLoginReq.MobileLogin()
                .setLoginWay("third")
                .setClientId("YOUR_CLIENT_ID");
    }

    @Override
    public boolean handle(AuthStep.Chain chain, final AuthStep.Callback callback) {
        ZaltalorLoginReq.StoreCode storeCode = chain.findContext(ZaltalorLoginReq.StoreCode.class);
        // Nothing is checked here: without a StoreCode context, the request is sent with a null
        // store code.
        mobileLogin.setStoreCode(storeCode == null ? null : storeCode.storeCode);

        /**
         * 获取登录code
         */
        authContext.mobileLogin(mobileLogin)
                .enqueue(new ZaltalorLoginCallback<ZaltalorLgoinResp.MobileLoginInfo>(callback) {
                    @Override
                    public void onSuccess(ZaltalorLgoinResp.MobileLoginInfo mobileLoginInfo) {
                        // Proceeding needs both the success flag and a non-empty oauth code. The
                        // AccessToken reuses the client id of the shared request, so both calls
                        // carry the same value, and it takes its code verifier from
                        // ZaltalorRequests.generateRandomToken on each success.
                        Logger.d("----->第7步，获取登录code:%s", mobileLoginInfo);
                        //成功获取登录code
                        if (mobileLoginInfo.isSuccess()
                                && !TextUtils.isEmpty(mobileLoginInfo.getOauthCode())) {

                            //组装下一步参数
                            ZaltalorLoginReq.AccessToken accessToken = new ZaltalorLoginReq.AccessToken()
                                    .setCode(mobileLoginInfo.getOauthCode())
                                    .setTyrsid(mobileLoginInfo.getSid())
                                    .setTyrzSidStateToken(mobileLoginInfo.getSidStateToken())
                                    .setClientId(getMobileLogin().getClientId())
                                    .setRedirectUri("https://yst.gdzwfw.gov.cn/default/")
                                    .setCodeVerifier(ZaltalorRequests.generateRandomToken());

                            //下一步
                            chain.proceed(accessToken, callback);

                        } else {
                            //如果错误
                            callback.onError(mobileLoginInfo.errCode, "获取登录Code:_tif_sso_login_失败: " + mobileLoginInfo
                                    .errMsg, mobileLoginInfo);
                        }
                    }
                });
        // Returns once the request is queued, before the server answers.
        return true;
    }

    /**
     * Package-private accessor for the shared request, which the success handler uses to read the
     * client id.
     */
    ZaltalorLoginReq.MobileLogin getMobileLogin() {
        return mobileLogin;
    }
}
