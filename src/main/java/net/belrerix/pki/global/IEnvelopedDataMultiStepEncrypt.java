/*
 * Streaming enveloped-data encryption: after addCert for each recipient, encryptInit,
 * encryptUpdate per slice and encryptFinal each return bytes.
 */
package net.belrerix.pki.global;

import net.belrerix.pki.PkiException;

public interface IEnvelopedDataMultiStepEncrypt {
	public void addCert(X509Certificate cert) throws PkiException ;
	public byte[] encryptInit() throws PkiException ;
	public byte[] encryptUpdate(byte[] tbe, int off, int len) throws PkiException ;
	public byte[] encryptFinal() throws PkiException ;
}
