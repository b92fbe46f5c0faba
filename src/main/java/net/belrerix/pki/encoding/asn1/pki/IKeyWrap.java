/*
 * Wraps symmetricKey under the given wrapping algorithm, with an extra param, and returns the
 * wrapped bytes.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public interface IKeyWrap {

	public byte[] keywrap(AlgorithmIdentifier wrapAlgorithm,byte[] symmetricKey,byte[] param) throws PkiException;
}
