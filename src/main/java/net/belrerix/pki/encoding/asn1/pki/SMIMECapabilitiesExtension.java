/*
 * Decodes the bytes of an S/MIME capabilities extension into a SEQUENCE OF capabilities, and
 * exposes it as the ExtensionObject's ASN.1 value. Only decode can create an instance, so each one
 * holds a value decoded against the registered SMIMECapabilities type.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

// SMIMECapabilities ::= SEQUENCE OF SMIMECapability
public final class SMIMECapabilitiesExtension extends ExtensionObject {

	private static final SequenceOfType type =
		(SequenceOfType) ASN1TypeManager.getInstance().get("SMIMECapabilities");

	private SequenceOf seqOf;

	private SMIMECapabilitiesExtension(byte[] b) throws PkiException {
		seqOf = (SequenceOf) ASN1Object.decode(b, type);
	}

	public static SMIMECapabilitiesExtension decode(byte[] b) throws PkiException {
		return new SMIMECapabilitiesExtension(b);
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() throws PkiException {
		return seqOf;
	}
}
