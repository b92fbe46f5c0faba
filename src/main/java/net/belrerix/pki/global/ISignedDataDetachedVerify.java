/*
 * Verifier for a signature held apart from its content. Pki.signedDataVerify calls
 * detachedVerifyInit with the signature, detachedVerifyUpdate with the content, then
 * detachedVerifyFinal and getSignCert; since detachedVerifyFinal returns nothing, a failed check
 * can only surface as a PkiException.
 */
package net.belrerix.pki.global;

import java.util.Date;

import net.belrerix.pki.PkiException;

public interface ISignedDataDetachedVerify {
	public void addCert(X509Certificate cert) throws PkiException ;
	public void detachedVerifyInit(byte[] signature, int off, int len) throws PkiException ;
	public void detachedVerifyUpdate(byte[] detachedData, int off, int len) throws PkiException ;
	public void detachedVerifyFinal() throws PkiException ;
	public X509Certificate getSignCert() throws PkiException ;
	public byte[] attachSignatureTimeStamp() throws PkiException ;	
	public Date getSignatureTimeStampTime() throws PkiException ;
}
