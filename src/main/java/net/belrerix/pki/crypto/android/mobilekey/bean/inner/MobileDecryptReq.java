/*
 * Holds the inputs of a decrypt request: sn, label and type, an int algo code, a key given by
 * keylabel and keytype, a PID, and the cipher string. All fields are public and unchecked, so an
 * unset int reaches the consumer as 0.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileDecryptReq {

	public String sn;
	public String label;
	public int    type;
	public int    algo;
	public String keylabel;
	public int    keytype;
	public int    PID;
	/**
	 * The input is kept as a string, so its encoding is decided by whoever fills it. It is null
	 * until set.
	 */
	public String cipher;

	public int getAlgo() {
		return algo;
	}
	public String getCipher() {
		return cipher;
	}
	public String getKeylabel() {
		return keylabel;
	}

	public int getKeytype() {
		return keytype;
	}
	public String getLabel() {
		return label;
	}
	public int getPID() {
		return PID;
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
	public void setCipher(String cipher) {
		this.cipher = cipher;
	}
	public void setKeylabel(String keylabel) {
		this.keylabel = keylabel;
	}
	public void setKeytype(int keytype) {
		this.keytype = keytype;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Relies on the case difference between the parameter pid and the field PID; the same name
	 * would make this a self-assignment.
	 */
	public void setPID(int pid) {
		PID = pid;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public void setType(int type) {
		this.type = type;
	}

}
