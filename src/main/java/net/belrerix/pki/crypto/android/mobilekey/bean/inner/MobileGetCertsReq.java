/*
 * Asks for certificates by sn, type and label, narrowed by keylabel. It holds only strings and one
 * int, and no field is checked or required here.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileGetCertsReq {

	public String sn;
	public int    type;
	public String label;
	public String keylabel;
	
	public String getKeylabel() {
		return keylabel;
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
	public void setKeylabel(String keylabel) {
		this.keylabel = keylabel;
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
