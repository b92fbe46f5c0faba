/*
 * Checks Pkcs12KDF against Bouncy Castle's PKCS12ParametersGenerator: both get SHA-1, the same
 * password and salt, and 1000 iterations, and the key and IV bytes must match.
 */
package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import static org.junit.Assert.assertArrayEquals;

import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.Test;

public class Pkcs12KDFTest {

	@Test
	public void derivesWhatRfc7292AppendixBGives() throws Exception {
		byte[] salt = { 1, 2, 3, 4, 5, 6, 7, 8 };
		String pwd = "smeg";
		PKCS12ParametersGenerator ref = new PKCS12ParametersGenerator(new SHA1Digest());
		// PKCS12PasswordToBytes turns the password into big-endian UTF-16 with two trailing zero
		// bytes, so Pkcs12KDF, given the plain String, must produce the same encoding.
		ref.init(PBEParametersGenerator.PKCS12PasswordToBytes(pwd.toCharArray()), salt, 1000);
		// 24-byte key: longer than one SHA-1 output, so the I blocks are updated once
		ParametersWithIV p = (ParametersWithIV) ref.generateDerivedParameters(192, 64);

		Pkcs12KDF kdf = new Pkcs12KDF();
		// 192 and 64 bits are the 24-byte key and the 8-byte IV. The reference derives the key
		// with diversifier ID 1 and the IV with ID 2, which getKey and getIV must match.
		assertArrayEquals(((KeyParameter) p.getParameters()).getKey(), kdf.getKey("1.3.14.3.2.26", pwd, salt, 1000, 24));
		assertArrayEquals(p.getIV(), kdf.getIV("1.3.14.3.2.26", pwd, salt, 1000, 8));
	}
}
