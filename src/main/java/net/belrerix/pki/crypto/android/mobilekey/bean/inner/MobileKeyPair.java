/*
 * Describes one key pair entry, as listed in MobileDevice: type, algo and curve as int codes, a
 * label, and the public key as a string.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileKeyPair {
	
	public int    type;
	public int    algo;
	public String label;
	public int    curve;
	/**
	 * The public key text keeps whatever encoding the filler used. It is null until set.
	 */
	public String publickey;

	public int getAlgo() {
		return algo;
	}
	public int getCurve() {
		return curve;
	}
	public String getLabel() {
		return label;
	}
	public String getPublickey() {
		return publickey;
	}
	public int getType() {
		return type;
	}
	public void setAlgo(int algo) {
		this.algo = algo;
	}
	public void setCurve(int curve) {
		this.curve = curve;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setPublickey(String publickey) {
		this.publickey = publickey;
	}
	public void setType(int type) {
		this.type = type;
	}

}
