/*
 * Holds the response list of a certificate reply, checked against the CertRepMessage.response type
 * instead of a standalone type. A mismatch throws PkiException, size counts the responses, and
 * getASN1Object returns the stored value.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * The ASN.1 CertRepMessage.response value, held as decoded.
 */
public final class CertResponses {

	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager.getInstance().get("CertRepMessage.response");

	private SequenceOf value;

	public CertResponses(SequenceOf value) throws PkiException {
		if (!type.match(value))
			throw new PkiException("not CertResponses");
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
