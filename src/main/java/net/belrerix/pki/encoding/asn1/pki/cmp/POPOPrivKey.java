/*
 * Holds a decoded POPOPrivKey CHOICE, given as a tagged value, after checking it against the
 * registered choice type; it does not pick out the chosen alternative.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
 * The ASN.1 POPOPrivKey value, held as decoded.
 */
public final class POPOPrivKey {

	/**
	 * The cast assumes the registry holds a CHOICE type for this name; it runs once at class load.
	 */
	private static final ChoiceType type = (ChoiceType) ASN1TypeManager.getInstance().get("POPOPrivKey");

	private TaggedValue value;

	/**
	 * Accepts only a TaggedValue, and only one the choice type matches; otherwise PkiException.
	 */
	public POPOPrivKey(TaggedValue value) throws PkiException {
		if (!type.match(value))
			throw new PkiException("not POPOPrivKey");
		this.value = value;
	}

	public static ChoiceType getASN1Type() {
		return type;
	}

	public TaggedValue getASN1Object() {
		return value;
	}
}
