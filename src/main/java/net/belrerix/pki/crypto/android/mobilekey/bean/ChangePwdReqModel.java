/*
 * Request bean that pairs the inherited function name with a MobileChangePwdReq params object
 * through a plain getter and setter.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileChangePwdReq;

public class ChangePwdReqModel extends BaseKeyReqModel {
    public MobileChangePwdReq params;

    public MobileChangePwdReq getParams() {
        return params;
    }

    public void setParams(MobileChangePwdReq params) {
        this.params = params;
    }
}
