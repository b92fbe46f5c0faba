/*
 * Extension value made of one OCTET STRING. It is built from raw bytes, or decoded from bytes
 * through the private constructor that takes a parsed OctetString. getValue returns the bytes
 * inside, not the DER encoding around them.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.OctetStringType;

/**
 * Extension whose value is a single OCTET STRING (subjectKeyIdentifier, OCSP nonce, ...).
 */
public final class OctetStringExtension extends ExtensionObject {

	private OctetString value;

	public OctetStringExtension(byte[] value) {
		this.value = new OctetString(value);
	}

	/**
	 * Private, so callers cannot pass an OctetString directly; only decode uses it.
	 */
	private OctetStringExtension(OctetString value) {
		this.value = value;
	}

	public static OctetStringExtension decode(byte[] b) throws PkiException {
		return new OctetStringExtension((OctetString) ASN1Object.decode(b, OctetStringType.getInstance()));
	}

	public static OctetStringType getASN1Type() {
		return OctetStringType.getInstance();
	}

	public ASN1Object getASN1Object() throws PkiException {
		return value;
	}

	public byte[] getValue() {
		return value.getValue();
	}
}
