package net.belrerix.pki.crypto.android.pinmanagesystem.bean.response;

/**
 * 设备注册用户密钥，响应报文
 * {
        "encCert"：加密公钥证书 字符串
        "rand"：随机数Base64 字符串
        "deviceSN"：设备序列号 字符串
        "deviceType"：证书类型，1（默认）：软证书设备 整型
        "requestTime"：请求时间 字符串
        "responseTime"：响应时间 字符串
    }
 * @ClassName DeviceRegUserResponse
 */
public class DeviceRegUserResponse {
	/**
	 * Field names mirror the response keys listed above; keep them aligned. rand holds the random
	 * number as Base64 text, not as decoded bytes, and encCert is kept as the string received.
	 */
	public String encCert;
	public String rand;
	public String deviceSN;
	/**
	 * An Integer here, while GetSOPinResponse declares deviceType as a String. It is null when the
	 * key is absent, and the documented default of 1 is never filled in.
	 */
	public Integer deviceType;
	public String requestTime;
	public String responseTime;
	
	/**
	 * @return 获取 encCert 加密公钥证书
	 */
	public String getEncCert() {
		return encCert;
	}
	/**
	 * @return 获取 rand 随机数Base64
	 */
	public String getRand() {
		return rand;
	}
	/**
	 * @return 获取 deviceSN 设备序列号
	 */
	public String getDeviceSN() {
		return deviceSN;
	}
	/**
	 * @return 获取 deviceType 证书类型，1（默认）：软证书设备
	 */
	public Integer getDeviceType() {
		return deviceType;
	}
	/**
	 * @return 获取 requestTime 请求时间
	 */
	public String getRequestTime() {
		return requestTime;
	}
	/**
	 * @return 获取 responseTime 响应时间
	 */
	public String getResponseTime() {
		return responseTime;
	}
	/**
	 * @param encCert 设置  encCert 加密公钥证书
	 */
	public void setEncCert(String encCert) {
		this.encCert = encCert;
	}
	/**
	 * @param rand 设置  rand 随机数Base64
	 */
	public void setRand(String rand) {
		this.rand = rand;
	}
	/**
	 * @param deviceSN 设置  deviceSN 设备序列号
	 */
	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}
	/**
	 * @param deviceType 设置  deviceType 证书类型，1（默认）：软证书设备
	 */
	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 * @param requestTime 设置  requestTime 请求时间
	 */
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
	/**
	 * @param responseTime 设置  responseTime 响应时间
	 */
	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}
	

}
