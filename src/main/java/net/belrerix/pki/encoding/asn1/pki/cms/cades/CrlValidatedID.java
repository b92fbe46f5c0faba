/*
 * Wraps a CrlValidatedID SEQUENCE and checks whether its stored hash belongs to a given CRL by
 * hashing that CRL's DER encoding with the caller's hasher.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X509CRL;

/**
 * CrlValidatedID ::= SEQUENCE {
 *      crlHash       OtherHash,
 *      crlIdentifier CrlIdentifier OPTIONAL }
 */
public final class CrlValidatedID {
	/**
	 * Resolved once at class load from the shared type registry.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("CrlValidatedID");
	private Sequence seq;

	/**
	 * Throws PkiException for a SEQUENCE the schema type does not match.
	 */
	public CrlValidatedID(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not CrlValidatedID");
		this.seq = seq;
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	public OtherHash getCrlHash() throws PkiException {
		// crlHash is the first, required field, so index 0 is always present.
		return new OtherHash(seq.get(0));
	}

	/**
	 * Whether crlHash is the hash of this CRL's DER encoding.
	 */
	public boolean match(X509CRL crl, Hashable hashable) throws PkiException {
		// Re-encodes the CRL in DER on every call and leaves the hash comparison to OtherHash, so
		// a CRL with a different encoding of the same content does not match.
		return getCrlHash().match(hashable, crl.derEncode());
	}
}
