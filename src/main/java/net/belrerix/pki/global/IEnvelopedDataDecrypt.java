/*
 * One-shot enveloped-data decryption of a byte slice, called once by Pki.envelopedDataDecrypt.
 */
package net.belrerix.pki.global;

import net.belrerix.pki.PkiException;

public interface IEnvelopedDataDecrypt {
	public X509Certificate getDecryptCert() throws PkiException ;
	public byte[] decrypt(byte[] envelopedData, int off, int len) throws PkiException ;
}
