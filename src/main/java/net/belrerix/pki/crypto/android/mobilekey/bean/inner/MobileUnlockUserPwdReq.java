/*
 * Holds type, label, sn, sopwd and newpwd as public fields only, with no getters or setters.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileUnlockUserPwdReq {

	public int    type;
	public String label;
	public String sn;
	public String sopwd;
	public String newpwd;
}
