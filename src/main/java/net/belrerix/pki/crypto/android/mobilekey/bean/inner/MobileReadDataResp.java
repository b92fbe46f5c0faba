/*
 * Holds the contents of a stored data object as one hex string, null until set.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

/**
 * Contents of a stored data object, hex.
 */
public class MobileReadDataResp {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
