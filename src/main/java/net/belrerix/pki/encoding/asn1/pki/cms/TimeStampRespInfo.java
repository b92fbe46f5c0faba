/*
 * Bundles a time, a token ASN.1 object and a certificate given at construction; there are only
 * getters, so the references stay fixed once built.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.Date;

import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public class TimeStampRespInfo {
	private Date time;
	private ASN1Object tokenObj;
	private X509Certificate cert;
	
	public TimeStampRespInfo(Date time, ASN1Object tokenObj, X509Certificate cert) {
		this.time = time;
		this.tokenObj = tokenObj;
		this.cert = cert;
	}
	
	public X509Certificate getCert() {
		return cert;
	}
	
	public Date getTime() {
		return time;
	}
	
	public ASN1Object getTokenObject() {
		return tokenObj;
	}
}
