/*
 * Response bean that carries a MobileRetryNumResp params object beside the status and error
 * message inherited from BaseKeyRespModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileRetryNumResp;

public class RetryNumRespModel extends BaseKeyRespModel {
    public MobileRetryNumResp params;

    public MobileRetryNumResp getParams() {
        return params;
    }

    public void setParams(MobileRetryNumResp params) {
        this.params = params;
    }
}
