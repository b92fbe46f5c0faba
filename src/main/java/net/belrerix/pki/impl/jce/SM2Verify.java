/*
 * Verifies SM2 signatures over an SM3 digest. The constructor seeds the digest with the key's Z
 * value, verifyUpdate adds content, and verifyFinal parses the signature and checks it against the
 * finished digest.
 */
package net.belrerix.pki.impl.jce;

import net.belrerix.pki.algorithm.ecc.ECCPublicKey;
import net.belrerix.pki.algorithm.ecc.ECCSignature;
import net.belrerix.pki.global.IVerify;

public final class SM2Verify implements IVerify {

	private ECCPublicKey publicKey;
	private net.belrerix.pki.algorithm.SM3 sm3 = new net.belrerix.pki.algorithm.SM3();

	public SM2Verify(ECCPublicKey pubKey) {
		this.publicKey = pubKey;
		// Z has to be hashed before any content, so it is added at construction.
		sm3.update(pubKey.computeZ());
	}

	@Override
	public boolean verifyFinal(byte[] signature) {
		ECCSignature sign = ECCSignature.parse(signature);
		// An unparsable signature counts as a failed check, not an error.
		if (sign == null)
			return false;
		return publicKey.SM2VerifyHash(sm3.doFinal(), sign);
	}

	@Override
	public void verifyUpdate(byte[] content, int offset, int length) {
		sm3.update(content, offset, length);
	}

}
