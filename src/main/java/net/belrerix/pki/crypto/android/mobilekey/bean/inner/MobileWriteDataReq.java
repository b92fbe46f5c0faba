/*
 * Describes a write of the data string into the object given by dataid at offset, on the device
 * named by sn, label and type, with a PID. Unlike MobileReadDataReq it has no length field, so any
 * size must come from data itself.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileWriteDataReq {

	public String sn;
	public String label;
	public String data;
	public int    type;
	/**
	 * Defaults to 0, so an unset offset writes from the start. Negative values are not rejected
	 * here.
	 */
	public int    offset;
	public int    dataid;
	public int    PID;

	public String getData() {
		return data;
	}
	public int getDataid() {
		return dataid;
	}
	public String getLabel() {
		return label;
	}
	public int getOffset() {
		return offset;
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
	public void setData(String data) {
		this.data = data;
	}
	public void setDataid(int dataid) {
		this.dataid = dataid;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	/**
	 * Relies on the case difference between the parameter pid and the field PID.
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
