/*
 * Checks the server-side status of the account for a store code before login goes on. One of three
 * things happens: the chain proceeds with the same StoreCode, the caller gets error 60001 when
 * more account data must be filled in, or the server's error is reported.
 */
package app.auth.login.step;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bratetia.module.auth.bean.req.ZaltalorLoginReq;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;

import java.util.HashMap;
import java.util.Map;

import app.auth.api.ZaltalorAuthApi;
import app.module.common.log.Logger2;

/**
 * description: 查询登录用户状态
 */
public class AuthAccountStatusStep extends BaseLoginStep {

    public AuthAccountStatusStep(ZaltalorAuthApi authContext) {
        super(authContext);
    }

    @Override
    public boolean handle(Chain chain, Callback callback) {
        ZaltalorLoginReq.StoreCode storeCode = chain.findContext(ZaltalorLoginReq.StoreCode.class);
        // A missing context and an empty store code both fail here with the StoreCode, possibly
        // null, as payload.
        if (storeCode == null || TextUtils.isEmpty(storeCode.storeCode)) {
            callback.onError(-1, "查询登录用户状态:getAuthAccountStatus，入参错误", storeCode);
            return false;
        }
        authContext.getAuthAccountStatus(storeCode).enqueue(new ZaltalorLoginCallback<ZaltalorLgoinResp.AuthAccountStatus>(callback) {
            @Override
            public void onSuccess(@NonNull ZaltalorLgoinResp.AuthAccountStatus data) {
                Logger2.info("----->第6步，查询登录用户状态:%s", data);
                if (data.isSuccess()) {
                    // The response gets the store code written into it and is put in a map under
                    // the key "data". The caller then gets it through onError with code 60001, and
                    // the chain stops here.
                    if (data.isNeedFilled()) {
                        data.setStoreCode(storeCode.storeCode);
                        Map<String, Object> map = new HashMap<>();
                        map.put("data", data);
                        callback.onError(60001, "未补充证件有效期或未绑定手机号", map);
                    } else {
                        // The StoreCode found in the context is handed on unchanged.
                        chain.proceed(storeCode, callback);
                    }
                } else {
                    callback.onError(data.errCode, "查询登录用户状态:getAuthAccountStatus失败: " + data.errMsg, data);
                }
            }
        });
        return false;
    }

}
