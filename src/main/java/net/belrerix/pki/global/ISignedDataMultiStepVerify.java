/*
 * Streaming signed-data verifier: signature slices go to verifyUpdate, each returning bytes, then
 * verifyFinal; the signer certificate and time-stamp time have their own getters.
 */
package net.belrerix.pki.global;

import java.util.Date;

import net.belrerix.pki.PkiException;

public interface ISignedDataMultiStepVerify {
	public void addCert(X509Certificate cert) throws PkiException ;
	public byte[] verifyUpdate(byte[] signature, int off, int len) throws PkiException ;
	public void verifyFinal() throws PkiException ;
	public X509Certificate getSignCert() throws PkiException ;
	public Date getSignatureTimeStampTime() throws PkiException ;
}
