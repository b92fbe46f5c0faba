/*
 * Decodes the bytes of a private-key usage-period extension into a SEQUENCE of two optional
 * GeneralizedTime fields, and exposes it as the ExtensionObject's ASN.1 value. Only decode can
 * create an instance, so each one holds a sequence decoded against the registered type.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

// PrivateKeyUsagePeriod ::= SEQUENCE {
//     notBefore       [0]     GeneralizedTime OPTIONAL,
//     notAfter        [1]     GeneralizedTime OPTIONAL }
public final class PrivateKeyUsagePeriodExtension extends ExtensionObject {

	private static final SequenceType type =
		(SequenceType) ASN1TypeManager.getInstance().get("PrivateKeyUsagePeriod");

	private Sequence seq;

	private PrivateKeyUsagePeriodExtension(byte[] b) throws PkiException {
		seq = (Sequence) ASN1Object.decode(b, type);
	}

	public static PrivateKeyUsagePeriodExtension decode(byte[] b) throws PkiException {
		return new PrivateKeyUsagePeriodExtension(b);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() throws PkiException {
		return seq;
	}
}
