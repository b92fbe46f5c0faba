/*
 * Request bean that pairs the inherited function name with a MobileUnlockUserPwdReq params object
 * through a plain getter and setter.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileUnlockUserPwdReq;

public class UnlockUserPwdReqModel extends BaseKeyReqModel {
    public MobileUnlockUserPwdReq params;

    public MobileUnlockUserPwdReq getParams() {
        return params;
    }

    public void setParams(MobileUnlockUserPwdReq params) {
        this.params = params;
    }
}
