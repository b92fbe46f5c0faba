/*
 * Recovers key bytes from wrappedkey using symmetricKey, under the given wrapping algorithm.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public interface IKeyUnwrap {

	public byte[] keyunwrap(AlgorithmIdentifier wrapAlgorithm,byte[] wrappedkey,byte[] symmetricKey) throws PkiException;
}
