/*
 * Wraps a SEQUENCE OF GeneralName, which is built empty and filled with add, validated from an
 * existing SequenceOf, or decoded from bytes. Elements are kept as tagged values and wrapped in a
 * new GeneralName, with its match check, on each get. Encoding refuses an empty list.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

// GeneralNames ::= SEQUENCE SIZE (1..MAX) OF GeneralName
public final class GeneralNames {

	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager.getInstance().get("GeneralNames");

	private SequenceOf seqOf;

	public GeneralNames() {
		seqOf = new SequenceOf(type);
	}

	public GeneralNames(SequenceOf seqOf) throws PkiException {
		if (!type.match(seqOf))
			throw new PkiException("not GeneralNames");
		this.seqOf = seqOf;
	}

	private GeneralNames(byte[] encoded) throws PkiException {
		// Decodes directly against the GeneralNames type, so no separate match call is made here.
		seqOf = (SequenceOf) ASN1Object.decode(encoded, type);
	}

	public static GeneralNames decode(byte[] encoded) throws PkiException {
		return new GeneralNames(encoded);
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public void add(GeneralName name) throws PkiException {
		seqOf.add(name.getASN1Object());
	}

	public GeneralName get(int index) throws PkiException {
		// Each element is a CHOICE alternative, hence a TaggedValue.
		return new GeneralName((TaggedValue) seqOf.get(index));
	}

	public int size() {
		return seqOf.size();
	}

	/**
	 * SIZE (1..MAX): an empty list cannot be encoded.
	 */
	public SequenceOf getASN1Object() throws PkiException {
		if (size() == 0)
			throw new PkiException("not GeneralNames");
		return seqOf;
	}
}
