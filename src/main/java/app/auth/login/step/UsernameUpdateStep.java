/*
 * Fifth step: asks the API to update the account name for the given store code, then passes the
 * same StoreCode context on.
 */
package app.auth.login.step;

import android.text.TextUtils;

import com.bratetia.module.auth.bean.req.ZaltalorLoginReq;
import com.bratetia.module.auth.bean.resp.ZaltalorResponse;

import app.auth.api.ZaltalorAuthApi;
import app.common.Logger;

/**
 * 第5步，账号姓名跟第三方返回不一致 更新姓名
 */
public class UsernameUpdateStep extends BaseLoginStep {
    public UsernameUpdateStep(ZaltalorAuthApi mApi) {
        super(mApi);
    }

    @Override
    public boolean handle(AuthStep.Chain chain, final AuthStep.Callback callback) {
        ZaltalorLoginReq.StoreCode storeCode = chain.findContext(ZaltalorLoginReq.StoreCode.class);
        // A missing context or an empty store code ends the chain with -1, and the context is
        // passed as data.
        if (storeCode == null || TextUtils.isEmpty(storeCode.storeCode)) {
            callback.onError(-1, "更新姓名:usernameupdate，入参错误", storeCode);
            return false;
        }

        /**
         * 账号姓名跟第三方返回不一致 更新姓名
         */
        authContext.updateUsername(storeCode)
                .enqueue(new ZaltalorLoginCallback<ZaltalorResponse>(callback) {
                    @Override
                    public void onSuccess(ZaltalorResponse response) {
                        Logger.d("----->第5步，账号姓名跟第三方返回不一致 更新姓名:%s", response);

                        if (response.isSuccess()) {
                            // Forwards the very object it received, so the next step reads the
                            // same store code this step was given. A failed update ends the chain
                            // with the server's error code and message.
                            chain.proceed(storeCode, callback);
                        } else {
                            callback.onError(response.errCode, "更新姓名:usernameupdate失败: " + response
                                    .errMsg, response);
                        }
                    }
                });

        return false;
    }

}
