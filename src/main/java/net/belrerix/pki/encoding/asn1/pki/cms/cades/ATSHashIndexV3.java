/*
 * Wraps an ATSHashIndexV3 SEQUENCE, taken either from an already-decoded value, checked with
 * match, or from encoded bytes, parsed against the same registered type. Only the raw SEQUENCE is
 * exposed; the hash index lists are read by callers from it.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * ATSHashIndexV3 ::= SEQUENCE {
 *      hashIndAlgorithm         AlgorithmIdentifier DEFAULT {algorithm id-sha256},
 *      certificatesHashIndex    SEQUENCE OF OCTET STRING,
 *      crlsHashIndex            SEQUENCE OF OCTET STRING,
 *      unsignedAttrValuesHashIndex SEQUENCE OF OCTET STRING }
 */
public final class ATSHashIndexV3 {
	/**
	 * Shared by both construction paths: match checks a given SEQUENCE, and decode parses bytes
	 * against it.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("ATSHashIndexV3");
	private Sequence seq;

	/**
	 * A SEQUENCE the schema type rejects throws PkiException.
	 */
	public ATSHashIndexV3(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not ATSHashIndexV3");
		this.seq = seq;
	}

	/**
	 * Private so that byte input arrives only through decode; parsing against the type takes the
	 * place of a separate match check.
	 */
	private ATSHashIndexV3(byte[] encoded) throws PkiException {
		// The cast assumes decode returns a SEQUENCE for a SEQUENCE type.
		seq = (Sequence)ASN1Object.decode(encoded, type);
	}

	public static ATSHashIndexV3 decode(byte[] encoded) throws PkiException {
		return new ATSHashIndexV3(encoded);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}
}
