/*
 * Carries a user registration for a device: the application id, the device serial number and type,
 * the bound phone number, a timestamp and a signature. It shares deviceSN, deviceType, requestTime
 * and signature with the other request classes in this package, with the same types.
 */
package net.belrerix.pki.crypto.android.pinmanagesystem.bean.request;

public class DeviceRegUserRequest {
    public String appId;         // 应用标识
    public String deviceSN;      // 设备序列号
    public Integer deviceType;     // 设备类型
    public String phone;            // 用户绑定的手机号
    /**
     * The timestamp is plain text; nothing here parses it or checks its format.
     */
    public String requestTime;   // 时间戳
    public String signature;          // 签名

    public String getAppId() {
        return appId;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getPhone() {
        return phone;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public String getSignature() {
        return signature;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
