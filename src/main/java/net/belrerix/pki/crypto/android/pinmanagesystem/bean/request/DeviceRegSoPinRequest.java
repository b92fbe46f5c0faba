/*
 * Carries a device's registration of an encrypted SO PIN: the device serial number and type, the
 * encrypted PIN, a device random value, a timestamp and a signature. Every value except the type
 * is text. Each value is a public field, also exposed through a getter and setter that store input
 * unchanged.
 */
package net.belrerix.pki.crypto.android.pinmanagesystem.bean.request;

public class DeviceRegSoPinRequest {

    public String deviceSN;       // 设备序列号
    /**
     * Boxed Integer, so a missing device type is null rather than 0.
     */
    public Integer deviceType;      // 设备类型
    public String encryptedSoPin;  // 加密后的SO PIN
    public String rand;               // 设备生成的随机数
    public String requestTime;    // 时间戳
    public String signature;           // 签名

    public String getDeviceSN() {
        return deviceSN;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getEncryptedSoPin() {
        return encryptedSoPin;
    }

    public String getRand() {
        return rand;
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

    public void setEncryptedSoPin(String encryptedSoPin) {
        this.encryptedSoPin = encryptedSoPin;
    }

    public void setRand(String rand) {
        this.rand = rand;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
