/*
 * Wraps a decoded AdbeRevocationInfoArchival SEQUENCE, checked once against the registered schema
 * type; no fields are decoded here, callers read them from the raw object.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * The ASN.1 AdbeRevocationInfoArchival value, held as decoded.
 */
public final class AdbeRevocationInfoArchival {

	/**
	 * Resolved at class load from the shared registry; the cast fails if this name does not map to
	 * a SEQUENCE type.
	 */
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("AdbeRevocationInfoArchival");

	private Sequence value;

	/**
	 * Stores the value only when type.match accepts it; otherwise throws PkiException.
	 */
	public AdbeRevocationInfoArchival(Sequence value) throws PkiException {
		if (!type.match(value))
			throw new PkiException("not AdbeRevocationInfoArchival");
		this.value = value;
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return value;
	}
}
