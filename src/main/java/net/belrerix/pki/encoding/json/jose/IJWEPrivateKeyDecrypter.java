/*
 * Private-key decryption of an offset/length slice under a named algorithm.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;

public interface IJWEPrivateKeyDecrypter {
	public byte[] decrypt(String algo, byte[] encoded, int offset, int length) throws PkiException;
}
