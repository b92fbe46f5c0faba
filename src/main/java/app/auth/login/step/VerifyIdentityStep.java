/*
 * Checks that the person who did the face scan matches the verifier's details. The same ticket
 * data map, now holding the cert token, is sent to verifyIdentityInfo. The token returned is
 * wrapped in a TokenPost for the next step.
 */
package app.auth.login.step;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bratetia.module.auth.bean.req.ZaltalorAuthReq;
import com.bratetia.module.auth.bean.resp.ZaltalorAuthResp;

import app.auth.api.ZaltalorAuthApi;
import app.module.common.log.Logger2;

/**
 * description: 校验刷脸认证人与核验人信息
 */
public class VerifyIdentityStep extends BaseAuthStep {

    public VerifyIdentityStep(ZaltalorAuthApi authContext) {
        super(authContext);
    }

    @Override
    public boolean handle(Chain chain, Callback callback) {
        ZaltalorAuthReq.TicketData ticketData = chain.findContext(ZaltalorAuthReq.TicketData.class);
        // Both the wrapper and the map must be non-null, just as in IdentitySignStep.
        if (ticketData == null || ticketData.getTicketData() == null) {
            callback.onError(-1, "校验刷脸认证人与核验人信息:verifyidentityinfo, 入参为空", null);
            return false;
        }
        authContext.verifyIdentityInfo(ticketData.getTicketData()).enqueue(new ZaltalorResponseCallback<ZaltalorAuthResp.TokenData>(callback) {
            @Override
            public void onSuccess(@NonNull ZaltalorAuthResp.TokenData data) {
                Logger2.info("----->第4步，校验刷脸认证人与核验人信息:%s", data);
                // A success flag with an empty token still counts as a failure and is reported
                // with the body's errCode and errMsg.
                if (data.isSuccess() && !TextUtils.isEmpty(data.getToken())) {
                    // ThirdPartyAccountStep looks up this TokenPost from the chain context.
                    chain.proceed(new ZaltalorAuthReq.TokenPost(data.getToken()), callback);
                } else {
                    callback.onError(data.errCode, "校验刷脸认证人与核验人信息:verifyidentityinfo失败: " + data.errMsg, data);
                }
            }
        });
        return true;
    }

}
