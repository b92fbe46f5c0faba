/*
 * Response bean that carries a MobileDevices params object beside the inherited status and error
 * message.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileDevices;

public class EnumDevicesRespModel extends BaseKeyRespModel {
    public MobileDevices params;

    public MobileDevices getParams() {
        return params;
    }

    public void setParams(MobileDevices params) {
        this.params = params;
    }
}
