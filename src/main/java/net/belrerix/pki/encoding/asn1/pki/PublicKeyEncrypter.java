/*
 * Callers pass a slice of a buffer, given by offset and length, with an algorithm identifier, and
 * get back the ciphertext bytes.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * Encrypts data (usually a content-encryption key) to a public key with the given algorithm.
 */
public interface PublicKeyEncrypter
{
	public byte[] encrypt(PublicKey key, AlgorithmIdentifier alg, byte[] data, int offset, int len)
			throws PkiException;
}
