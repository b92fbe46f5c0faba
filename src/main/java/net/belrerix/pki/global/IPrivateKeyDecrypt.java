/*
 * Decrypts a whole ciphertext array, taking no offset or length.
 */
package net.belrerix.pki.global;

import net.belrerix.pki.PkiException;

public interface IPrivateKeyDecrypt {
	public byte[] decrypt(byte[] cipherText) throws PkiException;
}
