/*
 * Holds a signature value as one hex string, null until set.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

/**
 * Signature value, hex.
 */
public class MobileSignResp {
	private String sign;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
