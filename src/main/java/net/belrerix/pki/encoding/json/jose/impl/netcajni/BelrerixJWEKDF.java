/*
 * Derives key material by mapping a hash name to a native code and passing that code to the
 * matching Util routine. That routine is either eccKDF, with a fixed first argument of 6, or
 * PBKDF2, with the caller's salt and iteration count.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;
import net.belrerix.pki.encoding.json.jose.IJWEKDF;

public class BelrerixJWEKDF implements IJWEKDF {

	/**
	 * Names match case-sensitively, and an unknown name throws before any derivation runs.
	 */
	private int getAlgo(String algo) throws PkiException {
		if (algo.equals("SHA1"))
			return 8192;
		if (algo.equals("SHA1"))
			return 8192;
		if (algo.equals("SHA256"))
			return 16384;
		if (algo.equals("SHA384"))
			return 20480;
		if (algo.equals("SHA512"))
			return 24576;
		if (algo.equals("SM3"))
			return 28672;

		throw new PkiException("no support hash algo " + algo);
	}

	@Override
	public byte[] eccKDF(String algo, byte[] secretKey, byte[] otherInfo,
			int keyLenByte) throws PkiException {
		return Util.eccKDF(6, getAlgo(algo), secretKey, otherInfo, keyLenByte);
	}

	@Override
	public byte[] pkcs5PBKDF2(String algo, byte[] password, byte[] salt,
			int iteration, int keyByteLen) throws PkiException {
		return Util.pkcs5PBKDF2(getAlgo(algo), password, salt, iteration, keyByteLen);
	}


}
