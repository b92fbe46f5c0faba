/*
 * Request bean that adds a MobileVerifyPwdReq params object to the function name it inherits from
 * BaseKeyReqModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileVerifyPwdReq;

public class VerifyPwdReqModel extends BaseKeyReqModel {
    public MobileVerifyPwdReq params;

    public MobileVerifyPwdReq getParams() {
        return params;
    }

    public void setParams(MobileVerifyPwdReq params) {
        this.params = params;
    }
}
