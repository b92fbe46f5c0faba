/*
 * Command carrying an HTTPS TLS verify mode as an int.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetHttpsTlsVerifyMode implements TsdkCmdBase {

	public static class Param {
		private int httpsTlsVerifyMode;
	}

	private int cmd = 69539;

	private String description = "tsdk_set_https_tls_verify_mode";

	private Param param = new Param();

	public TsdkSetHttpsTlsVerifyMode(TsdkHttpsTlsVerifyMode httpsTlsVerifyMode) {
		// Stores ordinal(), the constant's declaration position, so reordering the enum changes
		// the value; null throws NullPointerException.
		this.param.httpsTlsVerifyMode= httpsTlsVerifyMode.ordinal();
	}
}
