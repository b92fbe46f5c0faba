/*
 * Describes one ASN.1 type: subclasses decide which tags, length forms and content they accept and
 * how content is decoded and written, while this base writes the identifier and length octets
 * around it. encode checks the value with match, writes the tag, then either a definite length or
 * the 0x80 marker, then the content, and closes indefinite form with two zero bytes.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ASN1Type
{
	private static final int ConstructedBit = 0x20;

	public abstract boolean matchTag(int tagClass, boolean isConstructed,
			int tagNumber);

	public abstract boolean matchLengthForm(boolean isIndefiniteForm);

	public abstract boolean matchConstructed(boolean isConstructed);

	public abstract ASN1Object decodeContent(boolean isConstructed,
			byte[] bContent) throws ASN1Exception;

	public abstract ASN1Object decodeIndefiniteFormContent(InputStream in,
			ASN1Object.LongOutputParam outParam) throws IOException,
			ASN1Exception;

	public abstract boolean match(ASN1Object obj);

	public abstract boolean matchContent(boolean isConstructed,
			boolean canBer, InputStream in, long length) throws IOException;

	public abstract boolean matchIndefiniteFormContent(boolean canBer,
			InputStream in, ASN1Object.LongOutputParam outParam)
			throws IOException;

	private void encodeIndefiniteFormLength(OutputStream out)
			throws IOException
	{
		out.write((byte) 0x80);
	}

	private void encodeEndOfContents(OutputStream out) throws IOException
	{
		out.write((byte) 0x00);
		out.write((byte) 0x00);
	}

	/**
	 * One byte for short form, otherwise one count byte plus the significant bytes; 300 = 0x012C
	 * needs 2, giving 3.
	 */
	private int getEncodeLengthLength(long contentLength)
	{
		if (contentLength < 0x80)
			return 1;

		int lengthOfLength = 0;
		long temp = contentLength;
		while (temp != 0)
		{
			lengthOfLength++;
			temp = temp >>> 8;
		}

		return lengthOfLength + 1;
	}

	private void encodeLength(OutputStream out, long contentLength)
			throws IOException, ASN1Exception
	{
		if (contentLength < 0)
			throw new ASN1Exception("Length is negative,the value is "
					+ contentLength);

		int lengthOfLengthLength = this.getEncodeLengthLength(contentLength);
		byte b[] = new byte[lengthOfLengthLength];

		// Long form writes 0x80 ORed with the byte count, then the value big-endian, filled from
		// the end; 300 becomes 82 01 2C.
		if (contentLength >= 0x80)
		{
			b[0] = (byte) ((lengthOfLengthLength - 1) | 0x80);
			int i = 1;
			long temp = contentLength;
			while (temp != 0)
			{
				b[lengthOfLengthLength - i] = (byte) (temp & 0xFF);
				temp = temp >>> 8;
				i++;
			}
		}
		else
		{
			b[0] = (byte) contentLength;
		}

		out.write(b);
	}

	/**
	 * One byte for numbers below 31, otherwise one plus the number of base-128 digits; 200 has two
	 * digits, giving 3.
	 */
	private int getEncodeTagLength(int tagNumber)
	{
		if (tagNumber < 31)
			return 1;

		int lengthOfTag = 1;

		int temp = tagNumber;
		while (temp != 0)
		{
			lengthOfTag++;
			temp = temp >>> 7;
		}

		return lengthOfTag;
	}

	private void encodeTag(OutputStream out, int tagClass,
			boolean isConstructed, int tagNumber) throws IOException,
			ASN1Exception
	{
		if (tagNumber < 0)
			throw new ASN1Exception("Tag Number is negative,the value is "
					+ tagNumber);

		int lengthOfTag = this.getEncodeTagLength(tagNumber);

		byte b[] = new byte[lengthOfTag];

		// Long form puts 0x1F in the first byte and writes digits from the end, setting the high
		// bit on all but the last; 200 becomes class|0x1F, 0x81, 0x48.
		if (tagNumber >= 31)
		{
			b[0] = (byte) (tagClass | 0x1F);
			if (isConstructed)
				b[0] |= ConstructedBit;

			int i = 1;
			int temp = tagNumber;
			while (temp != 0)
			{
				b[lengthOfTag - i] = (byte) (temp & 0x7F);
				if (i != 1)
					b[lengthOfTag - i] |= 0x80;
				temp = temp >>> 7;
				i++;
			}
		} else
		{
			b[0] = (byte) (tagClass | tagNumber);
			if (isConstructed)
				b[0] |= ConstructedBit;
		}

		out.write(b);
	}

	/**
	 * Tag size plus length size plus the declared content length for definite form; indefinite
	 * form has no fixed size and returns -1.
	 */
	public long getEncodeLength(ASN1Object asn1Object)
	{
		long encodeLength = this.getEncodeTagLength(asn1Object.getTagNumber());

		if (asn1Object.isIndefiniteFormLength())
		{
			return -1;
		}

		long contentLength = asn1Object.getContentLength();
		encodeLength += this.getEncodeLengthLength(contentLength);
		encodeLength += contentLength;
		return encodeLength;
	}

	public abstract void encodeContent(OutputStream out,
			ASN1Object asn1Object) throws IOException, ASN1Exception;

	/**
	 * The definite path writes getContentLength before the content, so a subclass's encodeContent
	 * must write exactly that many bytes for the header to describe them.
	 */
	public void encode(OutputStream out, ASN1Object asn1Object)
			throws IOException, ASN1Exception
	{
		if (!this.match(asn1Object))
			throw new ASN1Exception("value mismatch");

		this.encodeTag(out, asn1Object.getTagClass(),
				asn1Object.isConstructed(), asn1Object.getTagNumber());

		if (asn1Object.isIndefiniteFormLength())
		{
			this.encodeIndefiniteFormLength(out);
			this.encodeContent(out, asn1Object);
			this.encodeEndOfContents(out);
		} else
		{
			this.encodeLength(out, asn1Object.getContentLength());
			this.encodeContent(out, asn1Object);
		}
	}

	/**
	 * Wraps any IOException from the in-memory stream as ASN1Exception.
	 */
	public byte[] encode(ASN1Object asn1Object) throws ASN1Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			this.encode(out, asn1Object);
		} catch (IOException e)
		{
			throw new ASN1Exception("ByteArrayOutputStream IOException");
		}

		return out.toByteArray();
	}

	public byte[] encodeContent(ASN1Object asn1Object) throws ASN1Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			this.encodeContent(out, asn1Object);
		} catch (IOException e)
		{
			throw new ASN1Exception("ByteArrayOutputStream IOException");
		}

		return out.toByteArray();
	}
}
