/*
 * Response bean that carries a MobileSignResp params object beside the status and error message
 * inherited from BaseKeyRespModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileSignResp;

public class KeyPairSignRespModel extends BaseKeyRespModel {
    public MobileSignResp params;

    public MobileSignResp getParams() {
        return params;
    }

    public void setParams(MobileSignResp params) {
        this.params = params;
    }
}
