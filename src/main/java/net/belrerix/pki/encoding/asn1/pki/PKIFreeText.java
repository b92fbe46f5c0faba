/*
 * Holds a SEQUENCE OF value that matched the registered PKIFreeText type. The constructor rejects
 * any other value with PkiException, and getASN1Object hands back the same object it was given.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * The ASN.1 PKIFreeText value, held as decoded.
 */
public final class PKIFreeText {

	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager.getInstance().get("PKIFreeText");

	private SequenceOf value;

	public PKIFreeText(SequenceOf value) throws PkiException {
		if (!type.match(value))
			throw new PkiException("not PKIFreeText");
		this.value = value;
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public SequenceOf getASN1Object() {
		return value;
	}
}
