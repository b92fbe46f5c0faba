/*
 * Request bean that adds a MobileDecryptReq params object to the function name inherited from
 * BaseKeyReqModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileDecryptReq;

public class KeyPairDecryptReqModel extends BaseKeyReqModel {
    public MobileDecryptReq params;

    public MobileDecryptReq getParams() {
        return params;
    }

    public void setParams(MobileDecryptReq params) {
        this.params = params;
    }
}
