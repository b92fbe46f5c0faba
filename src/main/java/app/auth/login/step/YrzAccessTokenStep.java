/*
 * Ninth step: exchanges the xTifJwt from a YrzAccessToken context for a Yrz access token. It
 * finishes the chain by reporting the response through callback.onSuccess instead of proceeding to
 * another handler.
 */
package app.auth.login.step;

import android.text.TextUtils;

import com.bratetia.module.auth.bean.req.ZaltalorLoginReq;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;

import app.auth.api.ZaltalorAuthApi;
import app.common.Logger;

/**
 * 第9步， 获取YrzAccessToken
 */
public class YrzAccessTokenStep extends BaseLoginStep {
    public YrzAccessTokenStep(ZaltalorAuthApi mApi) {
        super(mApi);
    }

    @Override
    public boolean handle(AuthStep.Chain chain, final AuthStep.Callback callback) {
        final ZaltalorLoginReq.YrzAccessToken accessToken = chain.findContext(ZaltalorLoginReq.YrzAccessToken.class);
        // A missing context or an empty jwt fails with code -2, unlike the -1 used by the earlier
        // steps.
        if (accessToken == null || TextUtils.isEmpty(accessToken.xTifJwt)) {
            callback.onError(-2, "获取YrzAccessToken:getYrzAccessToken，参数错误", accessToken);
            return false;
        }

        authContext.getYrzAccessToken(accessToken.xTifJwt)
                .enqueue(new ZaltalorLoginCallback<ZaltalorLgoinResp.TifJwtToken>(callback) {
                    @Override
                    public void onSuccess(ZaltalorLgoinResp.TifJwtToken tifJwtToken) {
                        Logger.d("----->第9步，获取YrzAccessToken:%s, %s", tifJwtToken, Thread.currentThread());

                        // The sid and sid state token from the request are copied onto the
                        // response before the check, so both the success and the error report
                        // carry them.
                        tifJwtToken.setTyrzSid(accessToken.tyrsid);
                        tifJwtToken.setTyrzSidStateToken(accessToken.tyrzSidStateToken);
                        // Success needs both the flag and a non-empty token. Otherwise the
                        // response itself is sent as error data.
                        if (tifJwtToken.isSuccess() && !TextUtils.isEmpty(tifJwtToken.getYrzAccessToken())) {
                            callback.onSuccess(tifJwtToken);
                        } else {
                            callback.onError(tifJwtToken.errCode, "获取YrzAccessToken:getYrzAccessToken失败: " + tifJwtToken
                                    .errMsg, tifJwtToken);
                        }

                    }
                });
        return false;
    }
}
