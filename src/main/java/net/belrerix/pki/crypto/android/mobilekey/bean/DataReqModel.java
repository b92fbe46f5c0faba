/*
 * Request bean that adds a MobileDataReq params object to the function name it inherits from
 * BaseKeyReqModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileDataReq;

public class DataReqModel extends BaseKeyReqModel {
    public MobileDataReq params;

    public MobileDataReq getParams() {
        return params;
    }

    public void setParams(MobileDataReq params) {
        this.params = params;
    }
}
