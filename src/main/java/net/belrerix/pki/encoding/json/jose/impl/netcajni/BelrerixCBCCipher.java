/*
 * Maps a JOSE content-encryption name and an IV to an algorithm identifier, then runs one CBC
 * encryption or decryption through a native symmetric encrypter that is created and released
 * within each call. Only four names are accepted, and any other name throws.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.BelrerixSymEncrypter;
import net.belrerix.pki.encoding.json.jose.ICbcCipher;

public class BelrerixCBCCipher implements ICbcCipher{

	/**
	 * Each branch wraps the same IV as the identifier's octet-string parameter, so the IV reaches
	 * the encrypter inside the identifier and not as a separate argument.
	 */
	private AlgorithmIdentifier createAlgo(String algo, byte[] iv)
			throws PkiException {
		if (algo.equals("A128CBC-HS256")) {
			return new AlgorithmIdentifier("2.16.840.1.101.3.4.1.2",
				new OctetString(iv));
		} else if (algo.equals("A192CBC-HS384")) {
			return new AlgorithmIdentifier("2.16.840.1.101.3.4.1.22",
				new OctetString(iv));
		} else if (algo.equals("A256CBC-HS512")) {
			return new AlgorithmIdentifier("2.16.840.1.101.3.4.1.42",
				new OctetString(iv));
		}
		else if (algo.equals("SM4CBC-HSM3")) {
			return new AlgorithmIdentifier("1.3.6.1.4.1.18760.8.3",
				new OctetString(iv));
		}

		throw new PkiException("unsupport algo");
	}

	@Override
	public byte[] cipher(boolean encrypt, String algo, byte[] key, byte[] iv,
			byte[] input, int offset, int length) throws PkiException {
		
		AlgorithmIdentifier theAlgo = this.createAlgo(algo, iv);
		
		BelrerixSymEncrypter symEncrypter = new BelrerixSymEncrypter();
		// The finally block frees the native encrypter whether cipher returns or throws.
		try{
			return symEncrypter.cipher(encrypt, key, theAlgo, input, offset, length);
		}finally{
			symEncrypter.free();
		}
	}
}
