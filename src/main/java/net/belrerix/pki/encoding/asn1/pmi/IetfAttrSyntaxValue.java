/*
 * Holds one IetfAttrSyntaxValueItem choice value after checking it against the registered choice
 * type, and hands it back unchanged through getASN1Object.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;

/**
 * The ASN.1 IetfAttrSyntaxValueItem value, held as decoded.
 */
public final class IetfAttrSyntaxValue {

	private static final ChoiceType type = (ChoiceType) ASN1TypeManager.getInstance().get("IetfAttrSyntaxValueItem");

	private ASN1Object value;

	public IetfAttrSyntaxValue(ASN1Object value) throws PkiException {
		// Any alternative of the choice passes; the wrapper does not record which one.
		if (!type.match(value))
			throw new PkiException("not IetfAttrSyntaxValue");
		this.value = value;
	}

	public static ChoiceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() {
		return value;
	}
}
