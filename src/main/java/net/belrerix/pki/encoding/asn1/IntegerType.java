/*
 * Handles universal tag 2 through one shared singleton, accepting only primitive, definite-length
 * INTEGER encodings. Decoding hands the content octets to the Integer byte constructor, and
 * encoding writes back the octets Integer keeps, so values round-trip byte for byte.
 * Indefinite-length forms are refused in both the decode and match paths.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IntegerType extends ASN1Type
{
	private static final IntegerType value = new IntegerType();
	private IntegerType()
	{
	}

	public static IntegerType getInstance()
	{
		return value;
	}

	public ASN1Object decodeContent(boolean isContentConstructed, byte[] content) throws ASN1Exception
	{
		if (isContentConstructed)
			throw new ASN1Exception("integer must be primitive");
		return new Integer(content);
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream is, ASN1Object.LongOutputParam totalLength)
			throws IOException, ASN1Exception
	{
		throw new ASN1Exception("integer does not support indefinite form length");
	}

	public void encodeContent(OutputStream os, ASN1Object object) throws IOException, ASN1Exception
	{
		os.write(((Integer) object).getContentEncode());
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof IntegerType;
	}

	public boolean match(ASN1Object object)
	{
		return object instanceof Integer;
	}

	public boolean matchConstructed(boolean constructed)
	{
		return !constructed;
	}

	public boolean matchContent(boolean constructed, boolean is_asn1_constructed_form, InputStream is, long contentLength)
			throws IOException
	{
		if (constructed)
			return false;
		// Empty content is rejected, mirroring the Integer constructor's check.
		if (contentLength == 0)
			return false;
		// The content bytes are skipped unread, so any non-empty octets match.
		is.skip(contentLength);
		return true;
	}

	public boolean matchIndefiniteFormContent(boolean constructed, InputStream is, ASN1Object.LongOutputParam totalLength)
			throws IOException
	{
		return false;
	}

	public boolean matchLengthForm(boolean constructed)
	{
		return !constructed;
	}

	public boolean matchTag(int tagClass, boolean constructed, int tagNumber)
	{
		return tagClass == Tag.CLASS_UNIVERSAL && !constructed && tagNumber == 2;
	}
}
