/*
 * Bundles the arguments for one cipher call: three int codes (type, enc, algo), the sn and label,
 * and key, iv and input as strings. The fields are public, so callers may set them directly and
 * skip the setters; nothing here checks or converts any value.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileCipherReq {

	public int    type;
	public int    enc;
	public int    algo;
	public String label;
	public String sn;
	/**
	 * Key, iv and input are plain strings, so any encoding is left to the code that fills and
	 * reads them. Each stays null until set.
	 */
	public String key;
	public String iv;
	public String in;
	
	public int getAlgo() {
		return algo;
	}
	public int getEnc() {
		return enc;
	}
	public String getIn() {
		return in;
	}
	public String getIv() {
		return iv;
	}
	public String getKey() {
		return key;
	}
	public String getLabel() {
		return label;
	}
	public String getSn() {
		return sn;
	}
	public int getType() {
		return type;
	}
	public void setAlgo(int algo) {
		this.algo = algo;
	}
	public void setEnc(int enc) {
		this.enc = enc;
	}
	public void setIn(String in) {
		this.in = in;
	}
	public void setIv(String iv) {
		this.iv = iv;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public void setType(int type) {
		this.type = type;
	}
}
