/*
 * Holds one capability sequence, an OID with optional parameters, once it matches the registered
 * SMIMECapability type. A sequence that does not match throws PkiException, and getASN1Object
 * returns the same object.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

// SMIMECapability ::= SEQUENCE {
//     capabilityID OBJECT IDENTIFIER,
//     parameters ANY DEFINED BY capabilityID OPTIONAL }
public final class SMIMECapability {

	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("SMIMECapability");

	private Sequence seq;

	public SMIMECapability(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not SMIMECapability");
		this.seq = seq;
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}
}
