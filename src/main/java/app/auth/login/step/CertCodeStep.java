/*
 * Requests the cert code for the face SDK. The step runs only when a TicketSign from the step
 * before is in the chain context. The request body is certCodeReq, fixed at construction. On
 * success the CertCode response itself becomes the next step's context.
 */
package app.auth.login.step;

import androidx.annotation.NonNull;

import com.bratetia.module.auth.bean.req.ZaltalorCertCodeReq;
import com.bratetia.module.auth.bean.resp.ZaltalorAuthResp;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;

import app.auth.api.ZaltalorAuthApi;
import app.module.common.log.Logger2;

/**
 * description: 获取大白sdk认证凭证
 */
public class CertCodeStep extends BaseAuthStep {

    /**
     * The same request is sent on every handle call, whatever the TicketSign holds.
     */
    public final ZaltalorCertCodeReq certCodeReq;

    public CertCodeStep(ZaltalorAuthApi authContext, ZaltalorCertCodeReq certCodeReq) {
        super(authContext);
        this.certCodeReq = certCodeReq;
    }

    @Override
    public boolean handle(Chain chain, Callback callback) {
        ZaltalorAuthResp.TicketSign ticketSign = chain.findContext(ZaltalorAuthResp.TicketSign.class);
        // The TicketSign serves only as a gate: its presence is checked, but none of its fields
        // are read.
        if (ticketSign == null) {
            callback.onError(-1, "获取大白sdk认证凭证:getcertcode, 入参为空", null);
            return false;
        }
        authContext.getCertCode(certCodeReq).enqueue(new ZaltalorResponseCallback<ZaltalorLgoinResp.CertCode>(callback) {
            @Override
            public void onSuccess(@NonNull ZaltalorLgoinResp.CertCode data) {
                Logger2.info("----->第2步，获取大白sdk认证凭证:%s", data);
                // A body whose isSuccess is false ends the chain with that body's errCode and
                // errMsg.
                if (data.isSuccess()) {
                    chain.proceed(data, callback);
                } else {
                    callback.onError(data.errCode, "获取大白sdk认证凭证:getcertcode失败: " + data.errMsg, data);
                }
            }
        });
        return true;
    }

}
