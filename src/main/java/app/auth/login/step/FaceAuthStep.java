/*
 * Second login step: takes the CertCode response left by the first step and starts face
 * authentication through AuthManager with the stored Android context and auth content. On success,
 * it wraps the returned string in a CheckSdkHist request for the next step. SDK errors go straight
 * to the callback with the SDK's own code.
 */
package app.auth.login.step;

import android.text.TextUtils;

import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;

import com.bratetia.module.auth.bean.DGAuthContent;
import com.bratetia.module.auth.bean.req.ZaltalorLoginReq;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;

import app.auth.AuthManager;
import app.auth.api.ZaltalorAuthApi;
import app.common.Logger;

/**
 * 调起大白刷脸认证
 *
 * 第2步，调起大白刷脸认证
 *
 */
public class FaceAuthStep extends BaseLoginStep {
    private final DGAuthContent authContent;
    // 完整限定名, 避免与继承的 AuthStep.Context 冲突
    private final android.content.Context context;

    public FaceAuthStep(android.content.Context context, ZaltalorAuthApi authContext, DGAuthContent authContent) {
        super(authContext);
        this.context = context;
        this.authContent = authContent;
    }

    @Override
    public boolean handle(AuthStep.Chain chain, final AuthStep.Callback callback) {
        //获取参数
        ZaltalorLgoinResp.CertCode certCode = chain.findContext(ZaltalorLgoinResp.CertCode.class);
        // Both the cert code and the check sign must be present. Otherwise the chain ends here,
        // and the context (possibly null) is reported as data.
        if (certCode == null || TextUtils.isEmpty(certCode.getCertCode()) || TextUtils.isEmpty(certCode.getCheckSign())) {
            callback.onError(-1, "唤起大白刷脸认证,入参错误", certCode);
            return false;
        }

        AuthManager.getInstance().startFaceAuth(context, authContent, certCode, new FaceAuthCallback() {

            @Override
            public void onSuccess(String storeCode) {
                Logger.d("----->第2步，唤起大白刷脸认证:%s", storeCode);
                // The string from face auth becomes the second argument of CheckSdkHist, next to
                // the fixed client id.
                chain.proceed(new ZaltalorLoginReq.CheckSdkHist("YOUR_CLIENT_ID", storeCode), callback);
            }

            @Override
            public void onError(int errCode, String errMsg, AuthResultContent data) {
                callback.onError(errCode, errMsg, data);
            }

        });

        // Returns as soon as face auth is started, before any result.
        return true;
    }

}
