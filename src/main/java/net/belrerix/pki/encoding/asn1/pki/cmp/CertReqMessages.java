/*
 * Holds a SEQUENCE OF certificate request messages that matched the registered CertReqMessages
 * type, and rejects anything else with PkiException. size reports how many messages it holds, and
 * getASN1Object returns the stored object.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * The ASN.1 CertReqMessages value, held as decoded.
 */
public final class CertReqMessages {

	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager.getInstance().get("CertReqMessages");

	private SequenceOf value;

	public CertReqMessages(SequenceOf value) throws PkiException {
		if (!type.match(value))
			throw new PkiException("not CertReqMessages");
		this.value = value;
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public SequenceOf getASN1Object() {
		return value;
	}

	public int size() {
		return value.size();
	}
}
