/*
 * Wraps a CRLListID SEQUENCE whose single field is the list of CrlValidatedID entries; size and
 * get reach through to that inner list.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * CRLListID ::= SEQUENCE { crls SEQUENCE OF CrlValidatedID }
 */
public final class CRLListID {
	/**
	 * Resolved once when the class loads from the shared type registry.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("CRLListID");
	private Sequence seq;

	/**
	 * Rejects with PkiException any SEQUENCE the schema does not match.
	 */
	public CRLListID(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not CRLListID");
		this.seq = seq;
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	public int size() {
		// Index 0 is the only field, the SEQUENCE OF CrlValidatedID, so its size is the number of
		// CRL references.
		return ((SequenceOf)seq.get(0)).size();
	}

	public CrlValidatedID get(int index) throws PkiException {
		// Each element is cast to SEQUENCE and validated anew as a CrlValidatedID on every call.
		return new CrlValidatedID((Sequence)((SequenceOf)seq.get(0)).get(index));
	}
}
