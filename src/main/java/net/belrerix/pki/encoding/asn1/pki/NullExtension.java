/*
 * Extension value that is an ASN.1 NULL. A new instance uses the shared Null instance, and decode
 * parses bytes against the NULL type. The extension therefore carries no data beyond being
 * present.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.Null;
import net.belrerix.pki.encoding.asn1.NullType;

/**
 * Extension whose value is NULL (ocsp-nocheck, noRevAvail, ...).
 */
public final class NullExtension extends ExtensionObject {

	private ASN1Object value;

	public NullExtension() {
		this.value = Null.getInstance();
	}

	private NullExtension(byte[] b) throws PkiException {
		this.value = ASN1Object.decode(b, NullType.getInstance());
	}

	public static NullExtension decode(byte[] b) throws PkiException {
		return new NullExtension(b);
	}

	public ASN1Object getASN1Object() throws PkiException {
		return value;
	}
}
