/*
 * Asks for a retry count for the pwdtype on the device named by sn, label and type. It has the
 * same fields as MobileVerifyPwdReq except the pwd string.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.inner;

public class MobileRetryNumberReq {

	public String sn;
	public String label;
	public int    pwdtype;
	public int    type;
	
	public String getLabel() {
		return label;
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
