/*
 * Mutable holder for a signing result: the SHA-256 digest of the original content, the signature
 * algorithm, the Base64-encoded signature value, the signature identifier and error text. Each is
 * kept as a String with a plain getter and setter.
 */
package net.belrerix.pki.crypto.android.bean;

public class SignedDataBean {
	
	/**
	 * 原文SHA256摘要值
	 */
	private String contentsha256;
	
	private String errinfo;
	
	/**
	 * 签名算法
	 */
	private String signalg;
	
	/**
	 * 签名值，Base64编码
	 */
	private String signatureB64;
	
	/**
	 * 签名的唯一标识
	 */
	private String signatureid;
	
	public String getContentsha256() {
		return contentsha256;
	}

	public String getErrinfo() {
		return errinfo;
	}

	public String getSignalg() {
		return signalg;
	}

	/**
	 * Returns the Base64 text as it was set; nothing here encodes or decodes it.
	 */
	public String getSignatureB64() {
		return signatureB64;
	}

	public String getSignatureid() {
		return signatureid;
	}

	public void setContentsha256(String contentsha256) {
		this.contentsha256 = contentsha256;
	}

	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}

	public void setSignalg(String signalg) {
		this.signalg = signalg;
	}

	public void setSignatureB64(String signatureB64) {
		this.signatureB64 = signatureB64;
	}

	public void setSignatureid(String signatureid) {
		this.signatureid = signatureid;
	}

}
