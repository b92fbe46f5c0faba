/*
 * Request bean that adds a MobileReadDataReq params object to the function name it inherits from
 * BaseKeyReqModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileReadDataReq;

public class ReadDataReqModel extends BaseKeyReqModel {
    public MobileReadDataReq params;

    public MobileReadDataReq getParams() {
        return params;
    }

    public void setParams(MobileReadDataReq params) {
        this.params = params;
    }
}
