/*
 * Gathers the parameters for creating a data object: sn, label and type, a length, a dataid, a PID
 * and a mode string. Every int field starts at 0 and every string at null, and no setter validates
 * its argument.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileCreateDataReq {
	public String sn;
	public String label;
	public int    length;
	public int    type;
	public int    dataid;
	/**
	 * Unlike the other fields, it is named in upper case, so its setter parameter differs from it
	 * only by case.
	 */
	public int    PID;
	public String mode;
	
	public int getDataid() {
		return dataid;
	}
	public String getLabel() {
		return label;
	}
	public int getLength() {
		return length;
	}
	public String getMode() {
		return mode;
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

	public void setDataid(int dataid) {
		this.dataid = dataid;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	/**
	 * The assignment needs no this-qualifier only because the parameter is pid and the field is
	 * PID. If the parameter were renamed PID, the assignment would set the parameter to itself and
	 * leave the field unchanged.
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
