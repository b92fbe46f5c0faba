/*
 * Holds an ordered list of SafeBag sequences. The list can be built empty and filled with add,
 * wrapped from a validated SequenceOf, or decoded from DER. get builds a new SafeBag on every
 * call, so an element that is not a valid SafeBag fails only when it is read.
 */
package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

// SafeContents ::= SEQUENCE OF SafeBag
public final class SafeContents {

	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager.getInstance().get("SafeContents");

	private SequenceOf seqOf;

	public SafeContents() {
		seqOf = new SequenceOf(type);
	}

	public SafeContents(SequenceOf seqOf) throws PkiException {
		if (!type.match(seqOf))
			throw new PkiException("not SafeContents");
		this.seqOf = seqOf;
	}

	private SafeContents(byte[] encoded) throws PkiException {
		seqOf = (SequenceOf) ASN1Object.decode(encoded, type);
	}

	public static SafeContents decode(byte[] encoded) throws PkiException {
		return new SafeContents(encoded);
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public void add(SafeBag bag) throws PkiException {
		seqOf.add(bag.getASN1Object());
	}

	public SafeBag get(int index) throws PkiException {
		// Valid indexes run from 0 to size() - 1, and the element is checked against the SafeBag
		// type on every call.
		return new SafeBag((Sequence) seqOf.get(index));
	}

	public int size() {
		return seqOf.size();
	}

	public SequenceOf getASN1Object() {
		return seqOf;
	}
}
