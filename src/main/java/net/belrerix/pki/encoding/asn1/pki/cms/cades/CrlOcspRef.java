/*
 * Wraps a CrlOcspRef SEQUENCE whose three fields are all optional and tagged. Each getter looks
 * its field up by name through inner, strips the tag, and wraps the inner SEQUENCE in the matching
 * class, returning null when the field is absent.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
 * CrlOcspRef ::= SEQUENCE {
 *      crlids   [0] CRLListID    OPTIONAL,
 *      ocspids  [1] OcspListID   OPTIONAL,
 *      otherRev [2] OtherRevRefs OPTIONAL }
 */
public final class CrlOcspRef {
	/**
	 * Read from the shared registry at class load; fields are later found by their schema names.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("CrlOcspRef");
	private Sequence seq;

	/**
	 * A SEQUENCE the schema rejects throws PkiException.
	 */
	public CrlOcspRef(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not CrlOcspRef");
		this.seq = seq;
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	/**
	 * A field missing from the sequence comes back as null and is passed on as null; a present one
	 * is unwrapped from its tag to the inner SEQUENCE.
	 */
	private Sequence inner(String name) {
		TaggedValue value = (TaggedValue)seq.get(name);
		return value == null ? null : (Sequence)value.getInnerValue();
	}

	public CRLListID getCrlids() throws PkiException {
		Sequence s = inner("crlids");
		// An absent crlids yields null rather than an empty list; a present one is validated as a
		// CRLListID.
		return s == null ? null : new CRLListID(s);
	}

	public OcspListID getOcspids() throws PkiException {
		Sequence s = inner("ocspids");
		// Absent ocspids gives null; present ones are validated as an OcspListID.
		return s == null ? null : new OcspListID(s);
	}

	public OtherRevRefs getOtherRev() throws PkiException {
		Sequence s = inner("otherRev");
		// Absent otherRev gives null; a present one goes through OtherRevRefs validation.
		return s == null ? null : new OtherRevRefs(s);
	}
}
