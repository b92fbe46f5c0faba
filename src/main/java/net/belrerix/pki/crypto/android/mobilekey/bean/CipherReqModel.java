/*
 * Request bean that adds a MobileCipherReq params object to the function name it inherits from
 * BaseKeyReqModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileCipherReq;

public class CipherReqModel extends BaseKeyReqModel {
    public MobileCipherReq params;

    public MobileCipherReq getParams() {
        return params;
    }

    public void setParams(MobileCipherReq params) {
        this.params = params;
    }
}
