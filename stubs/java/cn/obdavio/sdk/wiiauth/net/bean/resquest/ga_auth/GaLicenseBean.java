/*
 * Stand-in for the identity SDK's net bean: the body of a GA liveness licence request (the
 * liveness type and the device id).
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth;

import cn.obdavio.sdk.wiiauth.net.bean.resquest.BaseBean;

public class GaLicenseBean extends BaseBean {

    public String liveType;
    public String deviceId;

    public GaLicenseBean(String liveType, String deviceId) {
        this.liveType = liveType;
        this.deviceId = deviceId;
    }
}
