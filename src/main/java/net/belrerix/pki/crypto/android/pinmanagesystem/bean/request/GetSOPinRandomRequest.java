/*
 * Holds the smallest request in this package: only a device serial number and type, a timestamp
 * and a signature, with no PIN, key or random value of its own.
 */
package net.belrerix.pki.crypto.android.pinmanagesystem.bean.request;

public class GetSOPinRandomRequest {

    public String deviceSN;     // 设备序列号
    /**
     * Boxed Integer, so an unset type reads as null rather than 0.
     */
    public Integer deviceType;    // 设备类型
    public String requestTime;  // 时间戳
    public String signature;         // 签名

    public String getDeviceSN() {
        return deviceSN;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public String getSignature() {
        return signature;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
