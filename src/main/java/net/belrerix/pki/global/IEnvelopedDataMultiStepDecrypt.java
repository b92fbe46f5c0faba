/*
 * Streaming enveloped-data decryption: ciphertext slices go through decryptUpdate, each returning
 * bytes, and decryptFinal ends the sequence.
 */
package net.belrerix.pki.global;

import net.belrerix.pki.PkiException;

public interface IEnvelopedDataMultiStepDecrypt {
	public X509Certificate getDecryptCert() throws PkiException ;
	public byte[] decryptUpdate(byte[] cipherText, int off, int len) throws PkiException ;
	public void decryptFinal() throws PkiException ;
}
