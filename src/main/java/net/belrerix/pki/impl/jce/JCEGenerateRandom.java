/*
 * Returns len random bytes by delegating to a shared JCESecureRandomGenerator instance.
 */
package net.belrerix.pki.impl.jce;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.global.IGenerateRandom;

public final class JCEGenerateRandom implements IGenerateRandom {

	/**
	 * Obtained from getInstance when this object is created.
	 */
	private JCESecureRandomGenerator rand = JCESecureRandomGenerator.getInstance();
	
	@Override
	public byte[] generateRandom(int len) throws PkiException {
		return rand.generate(len);
	}
}
