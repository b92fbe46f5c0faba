/*
 * Request bean that adds a MobileWriteDataReq params object to the function name it inherits from
 * BaseKeyReqModel.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileWriteDataReq;

public class WriteDataReqModel extends BaseKeyReqModel {
    public MobileWriteDataReq params;

    public MobileWriteDataReq getParams() {
        return params;
    }

    public void setParams(MobileWriteDataReq params) {
        this.params = params;
    }
}
