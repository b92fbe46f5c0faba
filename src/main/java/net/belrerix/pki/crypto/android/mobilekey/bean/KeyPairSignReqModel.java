/*
 * Request bean that adds a MobileSignReq params object to the function name it inherits from
 * BaseKeyReqModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileSignReq;

public class KeyPairSignReqModel extends BaseKeyReqModel {
    public MobileSignReq params;

    public MobileSignReq getParams() {
        return params;
    }

    public void setParams(MobileSignReq params) {
        this.params = params;
    }
}
