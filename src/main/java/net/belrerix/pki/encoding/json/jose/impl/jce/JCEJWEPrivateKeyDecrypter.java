/*
 * Decrypts a JWE encrypted key with a private key. The JWE algorithm name is resolved to an
 * AlgorithmIdentifier, and the work is done by a JCEPrivateKeyDecrypter built once from whichever
 * key form the constructor received.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import java.security.PrivateKey;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.ecc.ECCKeyPair;
import net.belrerix.pki.encoding.asn1.pki.JCEPrivateKeyDecrypter;
import net.belrerix.pki.encoding.asn1.pki.PrivateKeyInfo;
import net.belrerix.pki.encoding.json.jose.IJWEPrivateKeyDecrypter;

//jwe_JC私钥算法解密
public class JCEJWEPrivateKeyDecrypter implements IJWEPrivateKeyDecrypter{
	private JCEPrivateKeyDecrypter jcePrivateKeyDecrypter;
	//由私钥构造
	public JCEJWEPrivateKeyDecrypter(PrivateKey key) {
		this.jcePrivateKeyDecrypter = new JCEPrivateKeyDecrypter(key);
	}
	//由ECC密钥对构造
	public JCEJWEPrivateKeyDecrypter(ECCKeyPair key) {
		this.jcePrivateKeyDecrypter = new JCEPrivateKeyDecrypter(key);
	}
	//由PrivateKeyInfo构造
	public JCEJWEPrivateKeyDecrypter(PrivateKeyInfo key) throws PkiException {
		this.jcePrivateKeyDecrypter = new JCEPrivateKeyDecrypter(key);
	}

	@Override
	public byte[] decrypt(String algo, byte[] in, int inOffset, int inLen)
			throws PkiException {
		// The name is resolved by the encrypter's static lookup, so both directions share one name
		// table. The input range is passed through unchanged.
		return jcePrivateKeyDecrypter.decrypt(
				JCEJWEPublicKeyEncrypter.getAlgorithmIdentifierAlgo(algo), in,
				inOffset, inLen);
	}

}
