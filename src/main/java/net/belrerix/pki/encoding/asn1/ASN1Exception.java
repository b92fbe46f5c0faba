/*
 * Checked error for malformed, truncated or mismatched ASN.1 encodings, with an optional message.
 */
package net.belrerix.pki.encoding.asn1;

import net.belrerix.pki.PkiException;

public class ASN1Exception extends PkiException
{
	private static final long serialVersionUID = -6300102035266462178L;

	public ASN1Exception()
	{
		super();
	}

	public ASN1Exception(String message)
	{
		super(message);
	}
}
