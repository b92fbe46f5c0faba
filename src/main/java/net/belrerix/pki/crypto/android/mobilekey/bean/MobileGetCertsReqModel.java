/*
 * Bean that pairs a MobileGetCertsReq params object with the status and error message fields it
 * inherits from BaseKeyRespModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileGetCertsReq;

public class MobileGetCertsReqModel extends BaseKeyRespModel {
    public MobileGetCertsReq params;

    public MobileGetCertsReq getParams() {
        return params;
    }

    public void setParams(MobileGetCertsReq params) {
        this.params = params;
    }
}
