/*
 * Constants for the ASN.1 tag class, taken from the top two bits of an identifier octet. For
 * example, 0xA0 & 0xC0 gives CLASS_CONTEXTSPECIFIC.
 */
package net.belrerix.pki.encoding.asn1;

/**
 * Tag class values as ASN1Object decodes them from the identifier octet (ib & 0xC0).
 */
public final class Tag
{
	public static final int CLASS_UNIVERSAL = 0x00;
	public static final int CLASS_APPLICATION = 0x40;
	public static final int CLASS_CONTEXTSPECIFIC = 0x80;
	public static final int CLASS_PRIVATE = 0xC0;

	private Tag()
	{
	}
}
