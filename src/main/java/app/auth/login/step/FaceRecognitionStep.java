/*
 * Launches face recognition with the cert code and check sign from the chain context, through
 * AuthManager. The cert token it returns is added to the ticket data map. That same ticket data
 * object is then passed to the next step. Errors from the face auth go to the step callback
 * unchanged.
 */
package app.auth.login.step;

import android.content.Context;
import android.text.TextUtils;

import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;

import com.bratetia.module.auth.bean.DGAuthContent;
import com.bratetia.module.auth.bean.req.ZaltalorAuthReq;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;

import app.auth.AuthManager;
import app.auth.api.ZaltalorAuthApi;
import app.module.common.log.Logger2;

/**
 * description: 唤起大白刷脸认证
 */
public class FaceRecognitionStep extends BaseAuthStep {

    public final android.content.Context context;
    public final DGAuthContent authContent;
    /**
     * Built once from authContent's ticket data, so every handle call writes its certToken into
     * this same map.
     */
    public final ZaltalorAuthReq.TicketData ticketData;

    public FaceRecognitionStep(android.content.Context context, ZaltalorAuthApi authContext, DGAuthContent authContent) {
        super(authContext);
        this.context = context;
        this.authContent = authContent;
        this.ticketData = new ZaltalorAuthReq.TicketData(authContent.getTicketData());
    }

    @Override
    public boolean handle(Chain chain, Callback callback) {
        ZaltalorLgoinResp.CertCode certCode = chain.findContext(ZaltalorLgoinResp.CertCode.class);
        // Both the cert code and its check sign must be non-empty before the face auth starts.
        if (certCode == null || TextUtils.isEmpty(certCode.getCertCode()) || TextUtils.isEmpty(certCode.getCheckSign())) {
            callback.onError(-1, "唤起大白刷脸认证,入参错误", certCode);
            return false;
        }
        AuthManager.getInstance().startFaceAuth(context, authContent, certCode, new FaceAuthCallback() {
            @Override
            public void onSuccess(String certToken) {
                // the token itself is a credential and is not written to the log
                Logger2.info("----->第3步，唤起大白刷脸认证成功:%s", "******");
                // When the ticket map is null, the token is not stored, but the chain still
                // proceeds with the same wrapper.
                if (ticketData.getTicketData() != null) {
                    ticketData.getTicketData().put("certToken", certToken);
                }
                chain.proceed(ticketData, callback);
            }

            @Override
            public void onError(int errCode, String errMsg, AuthResultContent result) {
                // Code, message and AuthResultContent go through unchanged, including the
                // non-10000 codes returned by the face service.
                callback.onError(errCode, errMsg, result);
            }
        });
        return true;
    }

}
