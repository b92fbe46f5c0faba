/*
 * Wraps a CompleteRevocationRefs SEQUENCE OF, validated once, and turns each element into a
 * CrlOcspRef on access.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * CompleteRevocationRefs ::= SEQUENCE OF CrlOcspRef
 */
public final class CompleteRevocationRefs {
	/**
	 * Looked up at class load and cast to a SEQUENCE OF type.
	 */
	private static final SequenceOfType type = (SequenceOfType)ASN1TypeManager.getInstance().get("CompleteRevocationRefs");
	private SequenceOf seqOf;

	/**
	 * Throws PkiException unless the schema type matches the given list.
	 */
	public CompleteRevocationRefs(SequenceOf seqOf) throws PkiException {
		if (!type.match(seqOf))
			throw new PkiException("not CompleteRevocationRefs");
		this.seqOf = seqOf;
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public SequenceOf getASN1Object() {
		return seqOf;
	}

	public int size() {
		// Number of references in the list; elements are not decoded by this call.
		return seqOf.size();
	}

	public CrlOcspRef get(int index) throws PkiException {
		// Builds a new CrlOcspRef per call; the cast assumes the element is a SEQUENCE, and its
		// constructor validates it.
		return new CrlOcspRef((Sequence)seqOf.get(index));
	}
}
