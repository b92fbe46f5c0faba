/*
 * Takes the data as a slice of a buffer, given by offset and size, and returns the signature bytes
 * for alg.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * Signs data in one call with the given signature algorithm; the signature key belongs to the
 * implementation.
 */
public interface Signable
{
	public byte[] sign(AlgorithmIdentifier alg, byte[] data, int offset, int size) throws PkiException;
}
