/*
 * Callers such as PrivateKeyInfo.pkcs5Encrypt draw salts and IVs from it by length.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * Source of random bytes for keys, IVs, salts and nonces.
 */
public interface SecureRandomGenerator
{
	public byte[] generate(int len) throws PkiException;
}
