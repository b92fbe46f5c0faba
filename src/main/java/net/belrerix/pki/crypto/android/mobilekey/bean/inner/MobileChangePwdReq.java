/*
 * Carries the inputs of a password change as plain mutable fields: an int pwdtype, the sn, label
 * and type, and the old and new password strings.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileChangePwdReq {

    /**
     * Reads 0 until set, and no setter checks its range, so any int passes through unchanged.
     */
    public int    pwdtype; 
	public String sn;
	public String label;
	public int    type;
	public String oldpwd; 
	public String newpwd;  
	
	public String getLabel() {
		return label;
	}
	public String getNewpwd() {
		return newpwd;
	}
	public String getOldpwd() {
		return oldpwd;
	}
	public int getPwdtype() {
		return pwdtype;
	}
	public String getSn() {
		return sn;
	}
	public int getType() {
		return type;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Stores the reference as given, with no check for null, empty or equality with oldpwd.
	 */
	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}
	public void setOldpwd(String oldpwd) {
		this.oldpwd = oldpwd;
	} 
	public void setPwdtype(int pwdtype) {
		this.pwdtype = pwdtype;
	}
	public void setSn(String sn) {
		this.sn = sn;
	} 
	public void setType(int type) {
		this.type = type;
	} 
}
