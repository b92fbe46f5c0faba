/*
 * Fourth step: asks the API whether the store code from face authentication is already bound to an
 * account. A bound account with a matching name continues two handlers ahead with the account's
 * own store code. A name mismatch is handed to the injected UserNameConfirmStep on this same
 * chain. An unbound store code ends the chain with error 60002.
 */
package app.auth.login.step;

import android.text.TextUtils;

import com.bratetia.module.auth.bean.req.ZaltalorLoginReq;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;

import java.util.HashMap;
import java.util.Map;

import app.auth.api.ZaltalorAuthApi;
import app.common.Logger;

/**
 *
 * 第4步，根据第三方用户信息检查是否有绑定或者注册过账户
 */
public class ThirdPartyUserCheckStep extends BaseLoginStep {
    /**
     * Runs with this step's chain and callback, so whatever it proceeds to counts as this chain's
     * single dispatch.
     */
    private final UserNameConfirmStep accountBinder;

    public ThirdPartyUserCheckStep(UserNameConfirmStep accountBinder, ZaltalorAuthApi mApi) {
        super(mApi);
        this.accountBinder = accountBinder;
    }

    @Override
    public boolean handle(AuthStep.Chain chain, final AuthStep.Callback callback) {
        ZaltalorLoginReq.StoreCode storeCode = chain.findContext(ZaltalorLoginReq.StoreCode.class);
        if (storeCode == null || TextUtils.isEmpty(storeCode.storeCode)) {
            callback.onError(-1, "检查是否有绑定或者注册过账户: getthirdpartyloginuserinfo, 入参错误", storeCode);
            return false;
        }
        // Kept so the unbound case can report the store code from face authentication instead of
        // the empty one in the response.
        final String authCode = storeCode.storeCode;

        //检查用户是否已经绑定
        authContext.getThirdPartyLoginUserInfo(storeCode).enqueue(new ZaltalorLoginCallback<ZaltalorLgoinResp.UserNameInfo>(callback) {
            @Override
            public void onSuccess(ZaltalorLgoinResp.UserNameInfo userNameInfo) {
                Logger.d("----->第4步，根据第三方用户信息检查是否有绑定或者注册过账户:%s", userNameInfo);

                // In the matching-name branch, offset 2 skips the handler directly after this one:
                // from index 3, it runs index 5.
                if (userNameInfo.isSuccess()) {

                    //此用户是否已经绑定过我们
                    if (!TextUtils.isEmpty(userNameInfo.getStoreCode())) {
                        //是否姓名相同
                        if (userNameInfo.isNoSameName()) {
                            //姓名不同
                            accountBinder.setUserNameInfo(userNameInfo);
                            // The return value is ignored; the outcome reaches callback through
                            // the delegate.
                            accountBinder.handle(chain, callback);
                        } else {
                            //姓名相同
                            chain.proceedAt(
                                    new ZaltalorLoginReq.StoreCode(userNameInfo.getStoreCode()), 2, callback);
                        }
                    } else {
                        //未绑定，取得大白认证时的storeCode
                        userNameInfo.setStoreCode(authCode);

                        Map<String, Object> map = new HashMap<>();
                        // The response, now carrying the face-auth store code, is wrapped under
                        // the key data for the error receiver.
                        map.put("data", userNameInfo);

                        callback.onError(60002, "未关联认证平台，请进行账号绑定", map);
                    }
                } else {
                    //如果错误
                    callback.onError(userNameInfo.errCode, "检查是否有绑定或者注册过账户: getthirdpartyloginuserinfo失败: " + userNameInfo
                            .errMsg, userNameInfo);
                }
            }
        });
        // Returns once the request is queued; every outcome is reported later.
        return true;
    }

}
