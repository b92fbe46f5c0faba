/*
 * Adapts a JCE public-key encrypter to the JWE interface. A JWE key-encryption algorithm name is
 * turned into an ASN.1 algorithm identifier, and the public key is taken from the subject public
 * key info before both go to the wrapped encrypter.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.JCEPublicKeyEncrypter;
import net.belrerix.pki.encoding.asn1.pki.RSAESOAEPParams;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.json.jose.IJWEPublicKeyEncrypter;

public class JCEJWEPublicKeyEncrypter implements IJWEPublicKeyEncrypter {
	/**
	 * Set once by a constructor and used by every encrypt call; the two constructors differ only
	 * in whether an alias and keystore type are passed through.
	 */
	private JCEPublicKeyEncrypter	jceEncrypter	= null;

	public JCEJWEPublicKeyEncrypter() {
		jceEncrypter = new JCEPublicKeyEncrypter();
	}

	public JCEJWEPublicKeyEncrypter(String alias, String keystoreType) {
		jceEncrypter = new JCEPublicKeyEncrypter(alias, keystoreType);
	}

	/**
	 * Names are matched by exact, case-sensitive comparison, so "rsa-oaep" throws. Both OAEP
	 * entries pass one digest identifier in both digest slots and differ only in which digest. A
	 * null name throws NullPointerException, not PkiException.
	 */
	public static AlgorithmIdentifier getAlgorithmIdentifierAlgo(String encAlgo) throws PkiException {
		if (encAlgo.equals("SM2_3"))
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.156.10197.1.301.3");
		if (encAlgo.equals("RSA1_5"))
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.840.113549.1.1.1");
		if (encAlgo.equals("RSA-OAEP"))
			return new AlgorithmIdentifier("1.2.840.113549.1.1.7",
					new RSAESOAEPParams("1.3.14.3.2.26", "1.3.14.3.2.26", new byte[] {}).getASN1Object());
		if (encAlgo.equals("RSA-OAEP-256"))
			return new AlgorithmIdentifier("1.2.840.113549.1.1.7",
					new RSAESOAEPParams("2.16.840.1.101.3.4.2.1", "2.16.840.1.101.3.4.2.1", new byte[] {}).getASN1Object());
		throw new PkiException("unsupport sign algo " + encAlgo);
	}

	@Override
	public byte[] encrypt(SubjectPublicKeyInfo publicKeyInfo, String encMode, byte[] data, int off, int len) throws PkiException {
		// The mode lookup is an argument, so an unknown mode throws before the wrapped encrypter
		// is called.
		return jceEncrypter.encrypt(publicKeyInfo.getPublicKey(), getAlgorithmIdentifierAlgo(encMode), data, off, len);
	}

}
