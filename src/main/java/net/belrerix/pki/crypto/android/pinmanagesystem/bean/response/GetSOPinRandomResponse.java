package net.belrerix.pki.crypto.android.pinmanagesystem.bean.response;

/**
 * 获取SOPIN密钥随机数，响应报文 
 * 
 * { 
        "requestTime"：请求时间 字符串
        "deviceSN"：设备序列号 字符串
        "rand"：随机数Base64 字符串
        "deviceType"：证书类型，1（默认）：软证书设备 整型
        "responseTime"：响应时间 字符串

  }
 * @ClassName GetSOPinRandomResponse
 */
public class GetSOPinRandomResponse {
	
	/**
	 * Field names mirror the response keys listed above. The declaration order differs from the
	 * other responses, which only matters to code that relies on field order.
	 */
	public String requestTime;
	public String deviceSN;
	/**
	 * Kept as the Base64 text from the response; decoding it into bytes is left to the caller.
	 */
	public String rand;
	/**
	 * Boxed Integer, null when the key is absent; no default of 1 is set here.
	 */
	public Integer deviceType;
	public String responseTime;
	/**
	 * @return 获取 requestTime 请求时间
	 */
	public String getRequestTime() {
		return requestTime;
	}
	/**
	 * @return 获取 deviceSN 设备序列号
	 */
	public String getDeviceSN() {
		return deviceSN;
	}
	/**
	 * @return 获取 rand 随机数Base64
	 */
	public String getRand() {
		return rand;
	}
	/**
	 * @return 获取 deviceType 证书类型，1（默认）：软证书设备
	 */
	public Integer getDeviceType() {
		return deviceType;
	}
	/**
	 * @return 获取 responseTime 响应时间
	 */
	public String getResponseTime() {
		return responseTime;
	}
	/**
	 * @param requestTime 设置  requestTime 请求时间
	 */
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
	/**
	 * @param deviceSN 设置  deviceSN 设备序列号
	 */
	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}
	/**
	 * @param rand 设置  rand 随机数Base64
	 */
	public void setRand(String rand) {
		this.rand = rand;
	}
	/**
	 * @param deviceType 设置  deviceType 证书类型，1（默认）：软证书设备
	 */
	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 * @param responseTime 设置  responseTime 响应时间
	 */
	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}
	
	

}
