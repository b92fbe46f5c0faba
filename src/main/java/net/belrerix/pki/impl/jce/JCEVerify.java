/*
 * Adapts a java.security.Signature, which must already be initialised for verification, to
 * IVerify: verifyUpdate feeds data and verifyFinal returns the result.
 */
package net.belrerix.pki.impl.jce;

import java.security.Signature;
import java.security.SignatureException;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.global.IVerify;

public final class JCEVerify implements IVerify {

	private Signature signObj;

	public JCEVerify(Signature sign) {
		signObj = sign;
	}

	@Override
	public boolean verifyFinal(byte[] signature) throws PkiException {
		// A malformed signature raises SignatureException, which is reported as a failed check
		// rather than an error.
		try {
			return signObj.verify(signature);
		} catch (SignatureException e) {
			return false;
		}
	}

	@Override
	public void verifyUpdate(byte[] data, int offset, int length) throws PkiException {
		try {
			signObj.update(data, offset, length);
		} catch (SignatureException e) {
			throw new PkiException("sign update fail", e);  //签名数据失败
		}
	}

}
