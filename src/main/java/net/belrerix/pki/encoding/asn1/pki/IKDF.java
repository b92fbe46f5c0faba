/*
 * Derives expectlen bytes from the shared value Z and otherInfo, using the given hash algorithm.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public interface IKDF {

	public byte[] kdf(AlgorithmIdentifier hash, byte[] Z, byte[] otherInfo, int expectlen) throws PkiException;
}
