/*
 * Checks whether an L2-level account exists for the token that the identity check produced. Unlike
 * the other steps, success calls callback.onSuccess with the response and does not proceed, so the
 * chain ends here.
 */
package app.auth.login.step;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bratetia.module.auth.bean.req.ZaltalorAuthReq;
import com.bratetia.module.auth.bean.resp.ZaltalorAuthResp;

import app.auth.api.ZaltalorAuthApi;
import app.module.common.log.Logger2;

/**
 * description: 查询是否已创建L2等级账号
 */
public class ThirdPartyAccountStep extends BaseAuthStep {

    public ThirdPartyAccountStep(ZaltalorAuthApi authContext) {
        super(authContext);
    }

    @Override
    public boolean handle(Chain chain, Callback callback) {
        ZaltalorAuthReq.TokenPost tokenPost = chain.findContext(ZaltalorAuthReq.TokenPost.class);
        if (tokenPost == null || TextUtils.isEmpty(tokenPost.token)) {
            callback.onError(-1, "查询是否已创建L2等级账号:getthirdpartyaccount, 入参为空", null);
            return false;
        }
        authContext.getThirdPartyAccount(tokenPost).enqueue(new ZaltalorResponseCallback<ZaltalorAuthResp.ThirdPartyAccount>(callback) {
            @Override
            public void onSuccess(@NonNull ZaltalorAuthResp.ThirdPartyAccount data) {
                Logger2.info("----->第5步，查询是否已创建L2等级账号:%s", data);
                // A successful body with no data object is treated as a failure.
                if (data.isSuccess() && data.getData() != null) {
                    // A missing, JSON-null or empty "token" is filled from the request. For
                    // example, {"token": ""} becomes the token from the TokenPost, so the caller
                    // always gets a token back on success.
                    if (data.getData().get("token") == null || data.getData().get("token").isJsonNull() || TextUtils.isEmpty(data.getData().get("token").getAsString())) {
                        data.getData().addProperty("token", tokenPost.token);
                    }
                    callback.onSuccess(data);
                } else {
                    callback.onError(data.errCode, "查询是否已创建L2等级账号:getthirdpartyaccount失败: " + data.errMsg, data);
                }
            }
        });
        return true;
    }

}
