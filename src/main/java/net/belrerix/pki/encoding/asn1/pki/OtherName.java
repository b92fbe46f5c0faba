/*
 * Wraps an OtherName SEQUENCE that has been checked against the named type. Component 0 is the
 * type-id OID and component 1 is the explicitly tagged value, and both are read by position.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

// OtherName ::= SEQUENCE {
//     type-id    OBJECT IDENTIFIER,
//     value      [0] EXPLICIT ANY DEFINED BY type-id }
public final class OtherName {

	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("OtherName");

	private Sequence seq;

	public OtherName(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not OtherName");
		this.seq = seq;
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	/**
	 * Returns the OID as a string, unlike GeneralName.getType, which returns an int tag number.
	 */
	public String getType() {
		return ((ObjectIdentifier) seq.get(0)).getString();
	}

	/**
	 * The value inside the [0] tag.
	 */
	public ASN1Object getValue() {
		// Strips the [0] tag and returns its contents undecoded, leaving the caller to interpret
		// them by type-id.
		return ((TaggedValue) seq.get(1)).getInnerValue();
	}
}
