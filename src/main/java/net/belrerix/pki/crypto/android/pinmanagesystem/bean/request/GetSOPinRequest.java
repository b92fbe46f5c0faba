/*
 * Requests an SO PIN for a device. It sends the device serial number and type, a temporary public
 * key, a random value, a salt, a hash flag, a timestamp and a signature. Every value is a public
 * field, and its getter and setter store the input unchanged.
 */
package net.belrerix.pki.crypto.android.pinmanagesystem.bean.request;

public class GetSOPinRequest {
    public String deviceSN;         // 设备序列号
    public Integer deviceType;        // 设备类型
    public String pubkey;             // 设备临时公钥
    public String rand;                   // 设备生成的随机数
    public String salt;                     // 盐值
    public String requestTime;        // 时间戳
    /**
     * The flag is an Integer, not a boolean, so it may be null as well as any number; this class
     * defines no constants for its values.
     */
    public Integer isHash;               // 是否哈希
    public String signature;             // 签名

    public String getDeviceSN() {
        return deviceSN;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Integer getIsHash() {
        return isHash;
    }

    public String getPubkey() {
        return pubkey;
    }

    public String getRand() {
        return rand;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public String getSalt() {
        return salt;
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

    public void setIsHash(Integer isHash) {
        this.isHash = isHash;
    }

    public void setPubkey(String pubkey) {
        this.pubkey = pubkey;
    }

    public void setRand(String rand) {
        this.rand = rand;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
