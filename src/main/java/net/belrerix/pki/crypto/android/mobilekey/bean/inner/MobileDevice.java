/*
 * Describes one device by sn, type and label, together with the list of MobileKeyPair entries it
 * reports.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

import java.util.List;

public class MobileDevice {
	public String   sn;
	public int      type;
	public String   label;
	/**
	 * The setter stores the given list reference and the getter returns that same reference, so a
	 * change made through either side shows in both. The list is null until set.
	 */
	public List<MobileKeyPair> keypairs;
	
	public List<MobileKeyPair> getKeypairs() {
		return keypairs;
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
	public void setKeypairs(List<MobileKeyPair> keypairs) {
		this.keypairs = keypairs;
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
