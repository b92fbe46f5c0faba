/*
 * Requests a read of length units, starting at offset, from the data object given by dataid on the
 * device named by sn, label and type.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileReadDataReq {

	public String sn;
	public String label;
	public int    length;
	public int    type;
	/**
	 * Offset and length both default to 0 and are not checked against each other. A negative
	 * value, or an offset plus length beyond Integer.MAX_VALUE, reaches the consumer unchanged.
	 */
	public int    offset;
	public int    dataid;
	
	public int getDataid() {
		return dataid;
	}
	public String getLabel() {
		return label;
	}
	public int getLength() {
		return length;
	}
	public int getOffset() {
		return offset;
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
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setType(int type) {
		this.type = type;
	}
}
