package net.belrerix.pki.encoding.asn1.pki.ocsp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.pki.ExtensionObject;

/**
 * <pre>
 * AcceptableResponses ::= SEQUENCE OF OBJECT IDENTIFIER
 * </pre>
 */
public final class AcceptableResponsesExtension extends ExtensionObject {

	private static final SequenceOfType type
			= (SequenceOfType)ASN1TypeManager.getInstance().get("OCSPAcceptableResponses");

	private SequenceOf seqOf;

	/**
	 * Creates a AcceptableResponsesExtension
	 */
	public AcceptableResponsesExtension() {
		// A new extension starts as an empty SEQUENCE OF; add() appends OIDs in call order.
		this.seqOf = new SequenceOf(type);
	}

	/**
	 * For decode init
	 */
	private AcceptableResponsesExtension(byte[] ach) throws PkiException {
		// The decoded value is checked against the OCSPAcceptableResponses type rather than
		// accepted as any sequence.
		this.seqOf = (SequenceOf)ASN1Object.decode(ach, type);
	}

	/**
	 * Decodes a AcceptableResponsesExtension
	 * @param ach
	 * @return AcceptableResponsesExtension
	 * @throws PkiException
	 */
	public static AcceptableResponsesExtension decode(byte[] ach) throws PkiException {
		return new AcceptableResponsesExtension(ach);
	}

	/**
	 * Gets asn1 type
	 */
	public static SequenceOfType getASN1Type() {
		return type;
	}

	/**
	 * Adds a oid
	 * @throws PkiException oid is not a ObjectIdentifier
	 */
	public void add(String oid) throws PkiException {
		this.seqOf.add(new ObjectIdentifier(oid));
	}

	/**
	 * Gets the index oid, count from 0
	 */
	public String get(int index) {
		ASN1Object obj = this.seqOf.get(index);
		// A null element from the sequence is returned as null and is never cast.
		if (obj == null) {
			return null;
		}

		// Elements are expected to be ObjectIdentifier values, as add() inserts and the element
		// type declares.
		return ((ObjectIdentifier)obj).getString();
	}

	/**
	 * Gets asn1 object
	 */
	@Override
	public ASN1Object getASN1Object() throws PkiException {
		return this.seqOf;
	}

	/**
	 * Gets the object identifier count
	 */
	public int size() {
		return this.seqOf.size();
	}
}
