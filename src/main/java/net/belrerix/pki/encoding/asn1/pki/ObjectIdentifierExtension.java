/*
 * Extension value made of one OBJECT IDENTIFIER, built from a string or decoded from bytes.
 * getValue gives back the string form that ObjectIdentifier reports.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;

/**
 * Extension whose value is one OBJECT IDENTIFIER (holdInstructionCode).
 */
public final class ObjectIdentifierExtension extends ExtensionObject {

	private ObjectIdentifier value;

	public ObjectIdentifierExtension(String oid) throws PkiException {
		this.value = new ObjectIdentifier(oid);
	}

	/**
	 * Private, so decode is the only way to build one from bytes. The result of decoding against
	 * the OBJECT IDENTIFIER type is cast to ObjectIdentifier.
	 */
	private ObjectIdentifierExtension(byte[] b) throws PkiException {
		this.value = (ObjectIdentifier) ASN1Object.decode(b, ObjectIdentifierType.getInstance());
	}

	public static ObjectIdentifierExtension decode(byte[] b) throws PkiException {
		return new ObjectIdentifierExtension(b);
	}

	public ASN1Object getASN1Object() throws PkiException {
		return value;
	}

	public String getValue() {
		return value.getString();
	}
}
