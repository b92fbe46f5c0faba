/*
 * Computes a MAC over a slice of a message with the given key, choosing the algorithm from an
 * AlgorithmIdentifier.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public interface IMac {

	public byte[] mac(AlgorithmIdentifier ai, byte[] key, byte[] message, int offset, int len) throws PkiException;
}
