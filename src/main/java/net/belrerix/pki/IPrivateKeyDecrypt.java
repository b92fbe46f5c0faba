/*
 * Decrypts a slice of an encrypted key with an asymmetric algorithm.
 */
package net.belrerix.pki;

public interface IPrivateKeyDecrypt {
	byte[] decrypt(
			int asymAlgo, Object asymAlgoParam,
			byte[] encryptKey,
			int encryptKeyOffset, int encryptKeyLen)
			throws PkiException;
}
