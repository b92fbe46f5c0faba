/*
 * Encrypts content under an SM2 public key using the library's SM2 cipher and a shared secure
 * random generator, then returns the encoded ciphertext. A null cipher result is turned into an
 * exception.
 */
package net.belrerix.pki.impl.jce;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.ecc.ECCPublicKey;
import net.belrerix.pki.algorithm.ecc.SM2Cipher;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.global.IPublicKeyEncrypt;

public final class SM2Encrypt implements IPublicKeyEncrypt {

	public ECCPublicKey publicKey;

	public SM2Encrypt(ECCPublicKey publicKey) {
		this.publicKey = publicKey;
	}

	@Override
	public byte[] encrypt(byte[] content) throws PkiException {
		SM2Cipher cipher = publicKey.SM2Encrypt(content, JCESecureRandomGenerator.getInstance());
		if (cipher == null)
			throw new PkiException("sm2 encrypt fail"); //sm2加密失败
		return cipher.encode();
	}

}
