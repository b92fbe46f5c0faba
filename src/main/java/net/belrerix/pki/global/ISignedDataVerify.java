/*
 * One-shot verifier for attached signed data: Pki.signedDataVerify requires the bytes verify
 * returns to equal the supplied content, then reads getSignCert.
 */
package net.belrerix.pki.global;

import java.util.Date;

import net.belrerix.pki.PkiException;

public interface ISignedDataVerify {
	public void addCert(X509Certificate cert) throws PkiException ;
	public byte[] verify(byte[] signature, int off, int len) throws PkiException ;	
	public X509Certificate getSignCert() throws PkiException ;
	public byte[] attachSignatureTimeStamp() throws PkiException ;	
	public Date getSignatureTimeStampTime() throws PkiException ;
}
