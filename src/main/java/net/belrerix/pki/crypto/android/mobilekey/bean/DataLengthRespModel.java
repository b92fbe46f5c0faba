/*
 * Response bean that adds a MobileDataLengthResp params object to the status and error message
 * inherited from BaseKeyRespModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileDataLengthResp;

public class DataLengthRespModel extends BaseKeyRespModel {
    public MobileDataLengthResp params;

    public MobileDataLengthResp getParams() {
        return params;
    }

    public void setParams(MobileDataLengthResp params) {
        this.params = params;
    }
}
