/*
 * Response bean that carries a MobileCipherResp params object beside the status and error message
 * it inherits.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileCipherResp;

public class CipherRespModel extends BaseKeyRespModel {
    public MobileCipherResp params;

    public MobileCipherResp getParams() {
        return params;
    }

    public void setParams(MobileCipherResp params) {
        this.params = params;
    }
}
