/*
 * Puts the library's own SM3 digest behind IHash, passing updates and the final call straight
 * through.
 */
package net.belrerix.pki.impl.jce;

import net.belrerix.pki.global.IHash;

public final class SM3 implements IHash {

	private net.belrerix.pki.algorithm.SM3 sm3 = new net.belrerix.pki.algorithm.SM3();

	@Override
	public byte[] doFinal() {
		return sm3.doFinal();
	}

	@Override
	public void update(byte[] content, int offset, int length) {
		sm3.update(content, offset, length);
	}

}
