/*
 * Builds or wraps a RecipientKeyIdentifier SEQUENCE; the building constructor appends fields in
 * schema order and omits absent optional ones.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

// RecipientKeyIdentifier ::= SEQUENCE {
//     subjectKeyIdentifier SubjectKeyIdentifier,
//     date GeneralizedTime OPTIONAL,
//     other OtherKeyAttribute OPTIONAL }
public final class RecipientKeyIdentifier {

	/**
	 * Read from the shared registry when the class loads and used by both constructors.
	 */
	private static final SequenceType type =
		(SequenceType) ASN1TypeManager.getInstance().get("RecipientKeyIdentifier");

	private Sequence seq;

	/**
	 * A decoded SEQUENCE is kept only if it matches the schema type; otherwise PkiException.
	 */
	public RecipientKeyIdentifier(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not RecipientKeyIdentifier");
		this.seq = seq;
	}

	/**
	 * date and other may be null.
	 */
	public RecipientKeyIdentifier(byte[] subjectKeyIdentifier, GeneralizedTime date, OtherKeyAttribute other)
			throws PkiException {
		// Fields must be added in schema order: subjectKeyIdentifier first, then date, then other,
		// so index 0 always holds the key identifier.
		seq = new Sequence(type);
		seq.add(new OctetString(subjectKeyIdentifier));
		// A null optional field is simply left out rather than encoded as an empty value.
		if (date != null)
			seq.add(date);
		if (other != null)
			seq.add(other.getASN1Object());
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	public byte[] getSubjectKeyIdentifier() {
		// Reads index 0, which both constructors guarantee is the OCTET STRING key identifier.
		return ((OctetString) seq.get(0)).getValue();
	}
}
