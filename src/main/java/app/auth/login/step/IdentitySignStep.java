/*
 * Looks up the verifier's face-auth information from the ticket data map in the chain context. On
 * success the whole TicketSign response becomes the context for the next step, which reads it.
 */
package app.auth.login.step;

import androidx.annotation.NonNull;

import com.bratetia.module.auth.bean.req.ZaltalorAuthReq;
import com.bratetia.module.auth.bean.resp.ZaltalorAuthResp;

import app.auth.api.ZaltalorAuthApi;
import app.module.common.log.Logger2;

/**
 * description: 根据票据ticketData获取核验人刷脸信息
 */
public class IdentitySignStep extends BaseAuthStep {

    public IdentitySignStep(ZaltalorAuthApi authContext) {
        super(authContext);
    }

    @Override
    public boolean handle(Chain chain, Callback callback) {
        ZaltalorAuthReq.TicketData ticketData = chain.findContext(ZaltalorAuthReq.TicketData.class);
        // Both the wrapper and its inner map must be non-null; the map itself is the request body.
        if (ticketData == null || ticketData.getTicketData() == null) {
            callback.onError(-1, "根据票据ticketData获取核验人刷脸信息, 入参为空", null);
            return false;
        }
        authContext.getIdentityInfoByTicket(ticketData.getTicketData()).enqueue(new ZaltalorResponseCallback<ZaltalorAuthResp.TicketSign>(callback) {
            @Override
            public void onSuccess(@NonNull ZaltalorAuthResp.TicketSign data) {
                Logger2.info("----->第1步，根据票据ticketData获取核验人刷脸信息:%s", data);
                if (data.isSuccess()) {
                    // The response object is passed on as a whole, so later steps find it by its
                    // class.
                    chain.proceed(data, callback);
                } else {
                    callback.onError(data.errCode, "获取核验人刷脸信息getidentityinfobyticket失败: " + data.errMsg, data);
                }
            }
        });
        return true;
    }

}
