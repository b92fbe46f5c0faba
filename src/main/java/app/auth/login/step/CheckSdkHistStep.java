/*
 * Third login step: sends the face-auth result to the checkSdkHist API and, when the response
 * carries a store code, forwards that code to the next step. Any other outcome ends the chain
 * through callback.onError.
 */
package app.auth.login.step;

import android.text.TextUtils;

import com.bratetia.module.auth.bean.req.ZaltalorLoginReq;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;

import app.auth.api.ZaltalorAuthApi;
import app.common.Logger;

/**
 *
 * 第3步，获取用户认证记录
 */
public class CheckSdkHistStep extends BaseLoginStep {
    public CheckSdkHistStep(ZaltalorAuthApi mApi) {
        super(mApi);
    }

    /**
     * Step 3. Reads the CheckSdkHist context built by FaceAuthStep. The returned store code is
     * passed on, wrapped as ZaltalorLoginReq.StoreCode.
     */
    @Override
    public boolean handle(AuthStep.Chain chain, final AuthStep.Callback callback) {
        ZaltalorLoginReq.CheckSdkHist request = chain.findContext(ZaltalorLoginReq.CheckSdkHist.class);
        //检验sdk认证
        if (request == null || TextUtils.isEmpty(request.getCertToken()) || TextUtils.isEmpty(request.getCertToken())) {
            // The chain stops here, and request (possibly null) goes to the error receiver as
            // data.
            callback.onError(-1, "获取用户认证记录:checksdkhist， 入参错误", request);
            return false;
        }

        authContext.checkSdkHist(request)
                .enqueue(new ZaltalorLoginCallback<ZaltalorLgoinResp.StoreCode>(callback) {
                    @Override
                    public void onSuccess(ZaltalorLgoinResp.StoreCode storeCode) {
                        Logger.d("----->第3步，获取用户认证记录:%s", storeCode);
                        // Both the success flag and a non-empty store code are required. A success
                        // with an empty code still ends the chain, using the response's own error
                        // code and message.
                        if (storeCode.isSuccess() && !TextUtils.isEmpty(storeCode.getStoreCode())) {
                            chain.proceed(new ZaltalorLoginReq.StoreCode(storeCode.getStoreCode()), callback);
                        } else {
                            callback.onError(storeCode.errCode, "获取用户认证记录:checksdkhist失败: " + storeCode
                                    .errMsg, storeCode);
                        }
                    }
                });
        // True only means the request was queued. The real outcome arrives later through callback.
        return true;
    }
}
