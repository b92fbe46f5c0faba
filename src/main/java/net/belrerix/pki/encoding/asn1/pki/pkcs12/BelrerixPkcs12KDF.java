/*
 * Derives PKCS#12 key, IV and MAC-key bytes. It turns the hash OID into the integer code that
 * Util.pkcs12KDF expects and passes a purpose id: 1 for key, 2 for IV, 3 for MAC key. Password,
 * salt and iterations are passed through unchanged.
 */
package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

public final class BelrerixPkcs12KDF extends Pkcs12KDF {
	/**
	 * Matches the dotted OID string exactly. Any OID not listed, including a differently formatted
	 * one, throws instead of falling back to a default.
	 */
	private int getHashAlgo(String hashAlgoOID) throws PkiException {
		if(hashAlgoOID.equals("1.3.14.3.2.26"))
			return 8192; // SHA-1
		if(hashAlgoOID.equals("2.16.840.1.101.3.4.2.4"))
			return 12288; // SHA-224
		if(hashAlgoOID.equals("2.16.840.1.101.3.4.2.1"))
			return 16384; // SHA-256
		if(hashAlgoOID.equals("2.16.840.1.101.3.4.2.2"))
			return 20480; // SHA-384
		if(hashAlgoOID.equals("2.16.840.1.101.3.4.2.3"))
			return 24576; // SHA-512
		if(hashAlgoOID.equals("2.16.840.1.101.3.4.2.5"))
			return 32768; // SHA-512/224
		if(hashAlgoOID.equals("2.16.840.1.101.3.4.2.6"))
			return 36864; // SHA-512/256
		if(hashAlgoOID.equals("2.16.840.1.101.3.4.2.7"))
			return 40960; // SHA3-224
		if(hashAlgoOID.equals("2.16.840.1.101.3.4.2.8"))
			return 45056; // SHA3-256
		if(hashAlgoOID.equals("2.16.840.1.101.3.4.2.9"))
			return 49152; // SHA3-384
		if(hashAlgoOID.equals("2.16.840.1.101.3.4.2.10"))
			return 53248; // SHA3-512
		if(hashAlgoOID.equals("1.2.156.10197.1.401"))
			return 28672; // SM3
		throw new PkiException("unknown hash algo:" + hashAlgoOID);
	}

	// PKCS#12 KDF purpose ids: 1 = key, 2 = IV, 3 = MAC key
	@Override
	public byte[] getIV(String hashAlgoOID, String password, byte[] salt, int iterations, int ivLen)
			throws PkiException {
		return Util.pkcs12KDF(2, getHashAlgo(hashAlgoOID), password, salt, iterations, ivLen);
	}

	@Override
	public byte[] getKey(String hashAlgoOID, String password, byte[] salt, int iterations, int keyLen)
			throws PkiException {
		return Util.pkcs12KDF(1, getHashAlgo(hashAlgoOID), password, salt, iterations, keyLen);
	}

	@Override
	public byte[] getMacKey(String hashAlgoOID, String password, byte[] salt, int iterations) throws PkiException {
		// The MAC key length comes from getHashLength on the base class. For the SHA-256 OID, code
		// 16384 is passed together with that length.
		return Util.pkcs12KDF(3, getHashAlgo(hashAlgoOID), password, salt, iterations,
				getHashLength(hashAlgoOID));
	}

}
