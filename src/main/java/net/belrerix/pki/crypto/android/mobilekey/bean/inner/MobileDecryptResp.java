/*
 * Returns the decrypted result as one string field, clear, which is null until set.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileDecryptResp {

	public String clear;

	public String getClear() {
		return clear;
	}

	public void setClear(String clear) {
		this.clear = clear;
	}

}
