/*
 * Holds the inputs for one sign call: sn, label and type, an int algo code, a key given by
 * keylabel and keytype, a PID, and the tbs string. Its fields match MobileDecryptReq, except that
 * tbs takes the place of cipher.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileSignReq {

	public String sn;
	public String label;
	public int    type;
	public int    algo;
	public String keylabel;
	public int    keytype;
	/**
	 * The data is carried as a string, so its encoding is set by the caller. It is null until set.
	 */
	public String tbs;
	public int    PID;
	
	public int getAlgo() {
		return algo;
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
	public String getTbs() {
		return tbs;
	}
	public int getType() {
		return type;
	}
	public void setAlgo(int algo) {
		this.algo = algo;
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
	 * Relies on the parameter pid differing in case from the field PID.
	 */
	public void setPID(int pid) {
		PID = pid;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public void setTbs(String tbs) {
		this.tbs = tbs;
	}
	public void setType(int type) {
		this.type = type;
	}
}
