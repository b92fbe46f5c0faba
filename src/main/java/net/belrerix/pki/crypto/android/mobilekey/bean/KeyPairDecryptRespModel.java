/*
 * Response bean that carries a MobileDecryptResp params object beside the status and error message
 * inherited from BaseKeyRespModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileDecryptResp;

public class KeyPairDecryptRespModel extends BaseKeyRespModel {
    public MobileDecryptResp params;

    public MobileDecryptResp getParams() {
        return params;
    }

    public void setParams(MobileDecryptResp params) {
        this.params = params;
    }
}
