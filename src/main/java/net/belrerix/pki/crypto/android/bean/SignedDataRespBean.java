/*
 * Mutable holder for the response to a submitted signature: a return URL, an int error code, error
 * text and the signature identifier, with plain getters and setters and no checks; errcode is 0
 * until set.
 */
package net.belrerix.pki.crypto.android.bean;

public class SignedDataRespBean {
	
	private String appbackurl;
	
	private int errcode;
	
	private String errinfo;
	
	private String signatureid;

	public String getAppbackurl() {
		return appbackurl;
	}

	public int getErrcode() {
		return errcode;
	}

	public String getErrinfo() {
		return errinfo;
	}

	public String getSignatureid() {
		return signatureid;
	}

	public void setAppbackurl(String appbackurl) {
		this.appbackurl = appbackurl;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}

	public void setSignatureid(String signatureid) {
		this.signatureid = signatureid;
	}

}
