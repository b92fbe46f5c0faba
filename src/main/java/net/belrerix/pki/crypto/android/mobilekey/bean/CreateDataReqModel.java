/*
 * Request bean that pairs the inherited function name with a MobileCreateDataReq params object
 * through a plain getter and setter.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileCreateDataReq;

public class CreateDataReqModel extends BaseKeyReqModel {
    public MobileCreateDataReq params;

    public MobileCreateDataReq getParams() {
        return params;
    }

    public void setParams(MobileCreateDataReq params) {
        this.params = params;
    }
}
