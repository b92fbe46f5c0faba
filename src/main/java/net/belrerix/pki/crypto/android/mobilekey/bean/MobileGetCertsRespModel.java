/*
 * Response bean that carries a MobileGetCertsResp params object beside the status and error
 * message inherited from BaseKeyRespModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileGetCertsResp;

public class MobileGetCertsRespModel extends BaseKeyRespModel {
    public MobileGetCertsResp params;

    public MobileGetCertsResp getParams() {
        return params;
    }

    public void setParams(MobileGetCertsResp params) {
        this.params = params;
    }
}
