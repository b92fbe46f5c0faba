/*
 * Holds the certificate list of a key pair, one Base64 string per certificate. The list reference
 * is kept exactly as it was set.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

/**
 * Certificates of a key pair, Base64 each.
 */
public class MobileGetCertsResp {
	private java.util.List<String> certs;

	public java.util.List<String> getCerts() {
		return certs;
	}

	public void setCerts(java.util.List<String> certs) {
		this.certs = certs;
	}
}
