package net.belrerix.pki.crypto.android.pinmanagesystem.bean.response;

/**
 * 获取Sopin密钥，响应报文
 * {
 * 		"deviceSN"：设备序列号 字符串
 * 		"encryptedSoPin"：设备so的pin，进行加密之后的密文  字符串
 * 		"deviceType"：证书类型， 字符串  看文档定义1（默认）：软证书设备
 * 		"requestTime"：请求时间 字符串
 * 		"responseTime"：响应时间 字符串
 * 	}
 * @ClassName GetSOPinResponse
 */
public class GetSOPinResponse {
	
	public String deviceSN;
	/**
	 * Holds the ciphertext exactly as received; this class never decrypts or checks it.
	 */
	public String encryptedSoPin;
	/**
	 * Unlike the other responses, deviceType is a String here. Comparing it with the documented
	 * value 1 therefore needs a string comparison such as "1".equals(...). It is null when the key
	 * is absent.
	 */
	public String deviceType;
	public String requestTime;
	public String responseTime;
	/**
	 * @return 获取 deviceSN 设备序列号
	 */
	public String getDeviceSN() {
		return deviceSN;
	}
	/**
	 * @return 获取 encryptedSoPin 设备so的pin，进行加密之后的密文
	 */
	public String getEncryptedSoPin() {
		return encryptedSoPin;
	}
	/**
	 * @return 获取 deviceType 证书类型， 字符串  看文档定义1（默认）：软证书设备
	 */
	public String getDeviceType() {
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
	 * @param deviceSN 设置  deviceSN 设备序列号
	 */
	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}
	/**
	 * @param encryptedSoPin 设置  encryptedSoPin 设备so的pin，进行加密之后的密文
	 */
	public void setEncryptedSoPin(String encryptedSoPin) {
		this.encryptedSoPin = encryptedSoPin;
	}
	/**
	 * @param deviceType 设置  deviceType 证书类型， 字符串  看文档定义1（默认）：软证书设备
	 */
	public void setDeviceType(String deviceType) {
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
