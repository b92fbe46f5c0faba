/*
 * Decrypts data with the private key of a duplicated native key pair. The algorithm code is taken
 * from the OID, and then one of three paths runs: code 64 converts the ciphertext with
 * Util.decodeSM2Cipher before decrypting, code 32 uses RSA OAEP with parameters from the
 * identifier, and any other code decrypts the slice directly.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.RSAOAEPParam;

/**
 * 基于 Belrerix 的私钥解密实现
 * 
 *
 */
public final class BelrerixPrivateKeyDecrypter implements PrivateKeyDecrypter, Freeable {
	private net.belrerix.pki.KeyPair keypair;
	
	/**
	 * The pair is duplicated so the caller may free its own, and this object frees the copy in
	 * free().
	 */
	public BelrerixPrivateKeyDecrypter(net.belrerix.pki.KeyPair keypair) throws PkiException {
		this.keypair = keypair.dup();
		if(this.keypair == null) {
			throw new PkiException("keypair dup fail");
		}
	}

	@Override
	public byte[] decrypt(AlgorithmIdentifier alg, byte[] data, int offset, int length)
			throws PkiException {
		String sOi = alg.getOid();
		// Algorithm codes come from BelrerixPublicKeyEncrypter, so encrypting and decrypting accept
		// the same OIDs.
		int algo = BelrerixPublicKeyEncrypter.getBelrerixPublicKeyAlgorithm(sOi);
		if(algo < 0) {
			throw new PkiException("unknown public key encrypt algorithm "+sOi);
		}
		// SM2 ciphertext is DER encoded and has to be converted first
		if(algo == 64) {
			byte[] seq;
			// decodeSM2Cipher takes a whole array, so a sub-range is copied first; for example,
			// offset 4 and length 100 produce a 100-byte tmp.
			if(offset==0 && length==data.length) {
				seq = net.belrerix.pki.Util.decodeSM2Cipher(data);
			} else {
				byte[] tmp = new byte[length];
				System.arraycopy(data, offset, tmp, 0, length);
				seq = net.belrerix.pki.Util.decodeSM2Cipher(tmp);
			}
			return this.keypair.decrypt(algo, seq);
		} else if(algo == 32) {
			// Code 32 takes the OAEP path, with OAEP parameters read from alg by
			// BelrerixPublicKeyEncrypter.
			RSAOAEPParam oaep = BelrerixPublicKeyEncrypter.toRSAOAEPParam(alg);
			return this.keypair.rsaOaepDecrypt(oaep, data, offset, length);
		} else {
			return this.keypair.decrypt(algo, data, offset, length);
		}
	}

	@Override
	public void free() {
		this.keypair.free();
	}

}
