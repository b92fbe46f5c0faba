/*
 * First step of the login chain: asks the API for a cert code and passes the successful response
 * object itself to the next step as its context.
 */
package app.auth.login.step;

import com.bratetia.module.auth.bean.req.ZaltalorCertCodeReq;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;

import app.auth.api.ZaltalorAuthApi;
import app.common.Logger;

/**
 *
 * 第1步，获取大白sdk认证凭证
 */
public class GetCertCodeStep extends BaseLoginStep {


    public GetCertCodeStep(ZaltalorAuthApi authContext) {
        super(authContext);
    }

    /**
     * Needs a ZaltalorCertCodeReq context. On success the CertCode response itself becomes the next
     * context. Returns true once the request is queued, before any result arrives.
     */
    @Override
    public boolean handle(AuthStep.Chain chain, final AuthStep.Callback callback) {
        ZaltalorCertCodeReq request = chain.findContext(ZaltalorCertCodeReq.class);
        // Only a missing request is rejected here; its fields are not checked.
        if (request == null) {
            callback.onError(-1, "获取大白sdk认证凭证:getcertcode, 入参为空", null);
            return false;
        }

        authContext.getCertCode(request)
                .enqueue(new ZaltalorLoginCallback<ZaltalorLgoinResp.CertCode>(callback) {
                    @Override
                    public void onSuccess(ZaltalorLgoinResp.CertCode certCode) {
                        Logger.d("----->第1步，获取大白sdk认证凭证:%s", certCode);
                        // A failed response ends the chain with the server's error code and with
                        // its message prefixed by the step name.
                        if (certCode.isSuccess()) {
                            chain.proceed(certCode, callback);
                        } else {
                            callback.onError(certCode.errCode, "获取大白sdk认证凭证:getcertcode失败: " + certCode.errMsg, certCode);
                        }
                    }
                });
        return true;
    }
}
