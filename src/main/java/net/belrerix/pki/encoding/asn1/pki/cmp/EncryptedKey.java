/*
 * Holds whichever alternative of the EncryptedKey CHOICE was given, as a plain ASN1Object, once it
 * matches the registered choice type. Other values throw PkiException, and getASN1Object returns
 * the value unchanged.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;

/**
 * The ASN.1 EncryptedKey value, held as decoded.
 */
public final class EncryptedKey {

	private static final ChoiceType type = (ChoiceType) ASN1TypeManager.getInstance().get("EncryptedKey");

	private ASN1Object value;

	public EncryptedKey(ASN1Object value) throws PkiException {
		if (!type.match(value))
			throw new PkiException("not EncryptedKey");
		this.value = value;
	}

	public static ChoiceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() {
		return value;
	}
}
