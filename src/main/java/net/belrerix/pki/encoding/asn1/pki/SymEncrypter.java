/*
 * Symmetric cipher contract whose boolean selects encryption or decryption of a byte range.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public interface SymEncrypter{
	public byte[] cipher(boolean isEncrypt,byte[]key,AlgorithmIdentifier algorithm,byte[] data, int offset, int length)throws PkiException;
}
