/*
 * Stand-in for the identity SDK's net bean: the body of a licence request (the device id).
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

public class NewLicenseBean extends BaseBean {

    public String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public NewLicenseBean(String deviceId) {
        this.deviceId = deviceId;
    }
}
