/*
 * Request bean that pairs the inherited function name with a MobileRetryNumberReq params object
 * through a plain getter and setter.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileRetryNumberReq;

public class GetPwdRetryNumReqModel extends BaseKeyReqModel {
    public MobileRetryNumberReq params;

    public MobileRetryNumberReq getParams() {
        return params;
    }

    public void setParams(MobileRetryNumberReq params) {
        this.params = params;
    }
}
