/*
 * Computes an HMAC over a slice of a message, with the algorithm given as an OID string and the
 * key passed explicitly.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public interface IHmac {

	public byte[] hmac(String oid, byte[] key, byte[] message, int offset, int len) throws PkiException;
}
