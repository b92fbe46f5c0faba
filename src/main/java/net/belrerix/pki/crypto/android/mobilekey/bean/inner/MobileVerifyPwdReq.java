/*
 * Carries one password check: the int pwdtype, the sn, label and type, and the pwd string.
 * MobileChangePwdReq holds the same fields, with oldpwd and newpwd in place of pwd.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileVerifyPwdReq {
	
	public int    pwdtype; 
	public String sn;
	public String label;
	public int    type;
	/**
	 * Kept as a plain string with no check for null or empty.
	 */
	public String pwd; 
	
	public String getLabel() {
		return label;
	}
	public String getPwd() {
		return pwd;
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
	public void setPwd(String pwd) {
		this.pwd = pwd;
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
