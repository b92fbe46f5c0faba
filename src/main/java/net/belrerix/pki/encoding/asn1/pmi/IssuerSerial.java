/*
 * Holds one IssuerSerial sequence that passed the registered type's match check, exposing only
 * that sequence and its type.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * The ASN.1 IssuerSerial value, held as decoded.
 */
public final class IssuerSerial {

	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("IssuerSerial");

	private Sequence value;

	public IssuerSerial(Sequence value) throws PkiException {
		// A non-matching sequence throws here, so every instance holds a valid one.
		if (!type.match(value))
			throw new PkiException("not IssuerSerial");
		this.value = value;
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return value;
	}
}
