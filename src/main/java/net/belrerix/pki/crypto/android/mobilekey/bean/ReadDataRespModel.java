/*
 * Response bean that carries a MobileReadDataResp params object beside the status and error
 * message inherited from BaseKeyRespModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileReadDataResp;

public class ReadDataRespModel extends BaseKeyRespModel {
    public MobileReadDataResp params;

    public MobileReadDataResp getParams() {
        return params;
    }

    public void setParams(MobileReadDataResp params) {
        this.params = params;
    }
}
