/*
 * Base for typed extension values: subclasses supply the ASN.1 object, and `encode()` serializes
 * it for `Extension`.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;

public abstract class ExtensionObject
{
	public byte[] encode() throws PkiException
	{
		return getASN1Object().encode();
	}
	public abstract ASN1Object getASN1Object() throws PkiException;
}
