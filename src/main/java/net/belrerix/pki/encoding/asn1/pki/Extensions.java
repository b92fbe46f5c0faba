/*
 * Wraps a SEQUENCE OF Extension described by the "Extensions" type from ASN1TypeManager. Elements
 * are stored as their ASN.1 objects and wrapped in a new Extension on each read. An instance is
 * either built with the empty constructor and filled with add, or made by validating an existing
 * SequenceOf. Encoding needs at least one element, so an instance built empty must have add called
 * before getASN1Object.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

// Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension
public final class Extensions {

	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager.getInstance().get("Extensions");

	private SequenceOf seqOf;

	public Extensions() {
		seqOf = new SequenceOf(type);
	}

	public Extensions(SequenceOf seqOf) throws PkiException {
		if (!type.match(seqOf))
			throw new PkiException("not Extensions");
		this.seqOf = seqOf;
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public void add(Extension ext) throws PkiException {
		seqOf.add(ext.getASN1Object());
	}

	public Extension get(int index) throws PkiException {
		return new Extension((Sequence) seqOf.get(index));
	}

	/**
	 * The first extension with this OID, or null when there is none.
	 */
	public Extension get(String oid) throws PkiException {
		// Linear scan that builds a fresh Extension for each index in turn and stops when getOid
		// equals the given string exactly.
		int sz = size();
		for (int i = 0; i < sz; i++) {
			Extension ext = get(i);
			if (ext.getOid().equals(oid))
				return ext;
		}
		return null;
	}

	public int size() {
		return seqOf.size();
	}

	/**
	 * SIZE (1..MAX): an empty list cannot be encoded.
	 */
	public SequenceOf getASN1Object() throws PkiException {
		if (size() == 0)
			throw new PkiException("not Extensions");
		return seqOf;
	}
}
