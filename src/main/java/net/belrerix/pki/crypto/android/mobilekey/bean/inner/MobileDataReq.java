/*
 * Identifies one data object by sn, label, type, dataid and PID. It has no payload, offset or
 * length fields, unlike the read and write requests.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileDataReq {

	public String sn;
	public String label;
	public int    type;
	public int    dataid;
	public int    PID;
	
	public int getDataid() {
		return dataid;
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
	public void setDataid(int dataid) {
		this.dataid = dataid;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * The assignment works only while the parameter name differs in case from the field PID.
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
