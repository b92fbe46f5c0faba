package net.belrerix.pki.crypto.android.pinmanagesystem.bean.response;

/**
 * 设备注册Sopin密钥，响应报文
 * { 
        "deviceSN"：设备序列号 字符串
        "deviceType"：证书类型，1（默认）：软证书设备 整型
        "requestTime"：请求时间 字符串
        "responseTime"：响应时间 字符串
     }
 * @ClassName DeviceRegSoPinResponse
 */
public class DeviceRegSoPinResponse {
	
	/**
	 * Field names mirror the keys of the response body listed above, so keep the two aligned when
	 * either changes.
	 */
	public String deviceSN;
	/**
	 * Boxed Integer with no initializer, so it stays null when the key is absent; the documented
	 * default of 1 is not applied in this class.
	 */
	public Integer deviceType;
	public String requestTime;
	public String responseTime;
	
	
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
