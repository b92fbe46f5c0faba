/*
 * Decodes and matches tag-length-value encodings against an ASN1Type description and declares what
 * every decoded value exposes. decode, match and getMatchType each read a tag, check it with
 * matchTag, read a definite or indefinite length, resolve a ChoiceType to its item, then hand the
 * content to AnyType or the concrete type. Each reader reports the bytes it consumed through a
 * LongOutputParam, and the byte-array wrappers compare that count with the input length so
 * trailing data is refused. Encoding runs back through getASN1Type.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ASN1Object
{
	/**
	 * Tag class values as they sit unshifted in the top two bits of the identifier byte, so they
	 * compare directly with ib & 0xC0.
	 */
	public static final int Universal = 0x00;
	public static final int Application = 0x40;
	public static final int Context = 0x80;
	public static final int Private = 0xc0;

	/**
	 * Holder that lets static readers return a consumed-byte count beside their main result; each
	 * reader resets it to 0 first.
	 */
	public static class LongOutputParam
	{
		public long value;
	}

	public static class ASN1Tag
	{
		public int tagClass;
		public boolean isConstructed;
		public int tagNumber;
	}

	/**
	 * Reads lengthOfLength big-endian length bytes. A leading zero byte is refused, as is a count
	 * above eight, and the check before each shift keeps the result below 2^31; bytes 01 00 give
	 * 0x01, then 0x100 = 256.
	 */
	private static long readLongLength(InputStream in, int lengthOfLength)
			throws IOException, ASN1Exception
	{
		byte[] b = new byte[lengthOfLength];
		readFull(in, b);

		if (lengthOfLength > 1 && b[0] == 0x00)
			throw new ASN1Exception("extra leading zero");

		if (lengthOfLength > 8)
			throw new ASN1Exception("length too big");

		long len = 0;
		for (int i = 0; i < lengthOfLength; ++i)
		{
			if (len > 0x007FFFFF)
				throw new ASN1Exception("length too big");

			len = (len << 8) | (b[i] & 0xFF);
		}

		return len;
	}

	/**
	 * Reads base-128 tag digits after a 0x1F first byte, counting each byte in outParam. It throws
	 * once the number passes 0x00FFFFFF, since another 7-bit shift could overflow an int; bytes 81
	 * 48 give 1*128 + 0x48 = 200.
	 */
	private static int readLongTagNumber(InputStream in, LongOutputParam outParam)
			throws IOException, ASN1Exception
	{
		outParam.value = 0;
		int tagNumber = 0;

		// base-128 digits, high bit set on all but the last one
		do
		{
			int ib = in.read();
			if (ib == -1)
				throw new ASN1Exception("end of stream");
			outParam.value++;
			tagNumber = (tagNumber << 7) | (ib & 0x7F);

			if ((ib & 0x80) == 0x00)
				return tagNumber;
		} while (tagNumber <= 0x00FFFFFF);

		throw new ASN1Exception("tagNumber too big");
	}

	/**
	 * Splits the identifier byte into class, constructed bit and number; 0xA3 gives class 0x80
	 * (Context), constructed, number 3. A low number of 0x1F means the real number follows in long
	 * form, and outParam counts those extra bytes too.
	 */
	public static ASN1Tag decodeTag(InputStream in, LongOutputParam outParam)
			throws IOException, ASN1Exception
	{
		outParam.value = 0;
		int ib = in.read();
		if (ib == -1)
			throw new ASN1Exception("end of stream");
		outParam.value++;

		int tagClass = ib & 0xC0;
		boolean isConstructed = ((ib & 0x20) != 0);
		int tagNumber = ib & 0x1F;

		LongOutputParam tagParam = new LongOutputParam();
		if (tagNumber == 0x1F)
		{
			tagNumber = readLongTagNumber(in, tagParam);
			outParam.value += tagParam.value;
		}

		ASN1Tag asn1Tag = new ASN1Tag();
		asn1Tag.tagClass = tagClass;
		asn1Tag.isConstructed = isConstructed;
		asn1Tag.tagNumber = tagNumber;

		return asn1Tag;
	}

	/**
	 * Returns the short-form value for a first byte below 0x80, -1 for 0x80 (indefinite form), and
	 * otherwise the long-form value; 82 01 2C gives 300 with outParam 3. Callers treat -1 as the
	 * indefinite marker.
	 */
	public static long decodeLength(InputStream in, LongOutputParam outParam)
			throws IOException, ASN1Exception
	{
		outParam.value = 0;
		int ib = in.read();
		if (ib == -1)
			throw new ASN1Exception("end of stream");
		outParam.value++;

		if (ib < 0x80)
			return ib;
		else if (ib == 0x80)
			return -1;
		else
		{
			int lengthOfLength = ib & 0x7F;
			long len = readLongLength(in, lengthOfLength);
			outParam.value += lengthOfLength;
			return len;
		}
	}

	/**
	 * Decodes one element and sets outParam to its whole encoded size: tag and length bytes plus
	 * the content length, or for indefinite form the count the indefinite decoder reports. The
	 * choice itself must accept the tag and length form before its item is chosen.
	 */
	public static ASN1Object decode(InputStream in, ASN1Type asn1Type,
			LongOutputParam outParam) throws IOException, ASN1Exception
	{
		outParam.value = 0;
		LongOutputParam temp = new LongOutputParam();

		ASN1Tag asn1Tag = ASN1Object.decodeTag(in, temp);
		outParam.value += temp.value;

		int tagClass = asn1Tag.tagClass;
		boolean isConstructed = asn1Tag.isConstructed;
		int tagNumber = asn1Tag.tagNumber;
		if (!asn1Type.matchTag(tagClass, isConstructed, tagNumber))
		{
			throw new ASN1Exception("tag mismatch");
		}

		boolean isIndefiniteFormLength = false;
		long contentLength = ASN1Object.decodeLength(in, temp);
		outParam.value += temp.value;
		if (contentLength == -1)
		{
			isIndefiniteFormLength = true;
			if (!isConstructed)
			{
				throw new ASN1Exception(
						"primative but indefinite form length");
			}
		} else
		{
			// Definite content is counted before it is read; if the stream ends early, readContent
			// throws.
			outParam.value += contentLength;
		}

		if (!asn1Type.matchLengthForm(isIndefiniteFormLength))
		{
			throw new ASN1Exception("length for mismatch");
		}

		if (asn1Type instanceof ChoiceType)
		{
			asn1Type = ((ChoiceType) asn1Type).getMatchItem(tagClass,
					isConstructed, tagNumber);
			if (asn1Type == null)
			{
				throw new ASN1Exception("get choice item fail");
			}
		}

		// Definite-length content under AnyType is kept raw as an Unknown instead of being parsed.
		if (asn1Type instanceof AnyType)
		{
			AnyType anyType = (AnyType) asn1Type;
			if (isIndefiniteFormLength)
			{
				ASN1Object obj = anyType.decodeIndefiniteForm(tagClass,
						tagNumber, in, temp);
				outParam.value += temp.value;
				return obj;
			} else
			{
				byte[] bContent = readContent(in, contentLength);
				return new Unknown(tagClass, tagNumber, isConstructed,
						isIndefiniteFormLength, bContent);
			}
		} else
		{
			if (isIndefiniteFormLength)
			{
				ASN1Object obj = asn1Type.decodeIndefiniteFormContent(in, temp);
				outParam.value += temp.value;
				return obj;
			} else
			{
				byte[] bContent = readContent(in, contentLength);
				return asn1Type.decodeContent(isConstructed, bContent);
			}
		}
	}

	/**
	 * Follows the same steps as decode, but answers false on any ASN.1 problem; only IOException
	 * escapes. With canBer false, indefinite-length form is refused.
	 */
	public static boolean match(boolean canBer, InputStream in,
			ASN1Type asn1Type, LongOutputParam outParam) throws IOException
	{
		outParam.value = 0;
		LongOutputParam temp = new LongOutputParam();

		ASN1Tag asn1Tag;
		try
		{
			asn1Tag = ASN1Object.decodeTag(in, temp);
		}
		catch (ASN1Exception e)
		{
			return false;
		}
		outParam.value += temp.value;

		int tagClass = asn1Tag.tagClass;
		boolean isConstructed = asn1Tag.isConstructed;
		int tagNumber = asn1Tag.tagNumber;
		if (!asn1Type.matchTag(tagClass, isConstructed, tagNumber))
		{
			return false;
		}

		boolean isIndefiniteFormLength = false;
		long contentLength;
		try
		{
			contentLength = ASN1Object.decodeLength(in, temp);
		}
		catch (ASN1Exception e)
		{
			return false;
		}
		outParam.value += temp.value;
		if (contentLength == -1)
		{
			if (!isConstructed)
			{
				return false;
			}
			isIndefiniteFormLength = true;
		}
		else
		{
			outParam.value += contentLength;
		}

		if (isIndefiniteFormLength && !canBer)
			return false;

		if (!asn1Type.matchLengthForm(isIndefiniteFormLength))
		{
			return false;
		}

		if (asn1Type instanceof ChoiceType)
		{
			asn1Type = ((ChoiceType) asn1Type).getMatchItem(tagClass,
					isConstructed, tagNumber);
			if (asn1Type == null)
			{
				return false;
			}
		}

		if (asn1Type instanceof AnyType)
		{
			AnyType anyType = (AnyType) asn1Type;
			if (isIndefiniteFormLength)
			{
				if (anyType.matchIndefiniteForm(canBer, in, temp))
				{
					outParam.value += temp.value;
					return true;
				}
				return false;
			} else
			{
				// A definite-length AnyType accepts the element without reading its content; that
				// length is already in outParam.
				return true;
			}
		} else
		{
			if (isIndefiniteFormLength)
			{
				if (asn1Type.matchIndefiniteFormContent(canBer, in, temp))
				{
					outParam.value += temp.value;
					return true;
				}
				return false;
			} else
			{
				return asn1Type.matchContent(isConstructed, canBer, in,
						contentLength);
			}
		}
	}

	/**
	 * The element must span exactly len bytes, so trailing data after it yields false.
	 */
	public static boolean match(boolean canBer, byte[] b, int off, int len,
			ASN1Type asn1Type)
	{
		InputStream in = new ByteArrayInputStream(b, off, len);

		LongOutputParam outParam = new LongOutputParam();
		boolean ret;
		try
		{
			ret = match(canBer, in, asn1Type, outParam);
			if (!ret)
				return false;
		}
		catch (IOException e)
		{
			return false;
		}

		if (outParam.value != len)
			return false;

		return true;
	}

	public static boolean match(boolean canBer, byte[] b, ASN1Type asn1Type)
	{
		return match(canBer, b, 0, b.length, asn1Type);
	}

	public static boolean match(byte[] b, int off, int len, ASN1Type asn1Type)
	{
		return match(false, b, off, len, asn1Type);
	}

	public static boolean match(byte[] b, ASN1Type asn1Type)
	{
		return match(false, b, 0, b.length, asn1Type);
	}

	/**
	 * Runs the match steps against a ChoiceType and returns the item type that accepts both tag
	 * and content, or null as soon as any step fails.
	 */
	public static ASN1Type getMatchType(boolean canBer, InputStream in,
			ChoiceType choiceType, LongOutputParam outParam) throws IOException
	{
		outParam.value = 0;
		LongOutputParam temp = new LongOutputParam();

		ASN1Tag asn1Tag;
		try
		{
			asn1Tag = ASN1Object.decodeTag(in, temp);
		}
		catch (ASN1Exception e)
		{
			return null;
		}
		outParam.value += temp.value;

		int tagClass = asn1Tag.tagClass;
		boolean isConstructed = asn1Tag.isConstructed;
		int tagNumber = asn1Tag.tagNumber;
		if (!choiceType.matchTag(tagClass, isConstructed, tagNumber))
		{
			return null;
		}

		boolean isIndefiniteFormLength = false;
		long contentLength;
		try
		{
			contentLength = ASN1Object.decodeLength(in, temp);
		} catch (ASN1Exception e)
		{
			return null;
		}
		outParam.value += temp.value;
		if (contentLength == -1)
		{
			if (!isConstructed)
			{
				return null;
			}
			isIndefiniteFormLength = true;
		}
		else
		{
			outParam.value += contentLength;
		}

		if (isIndefiniteFormLength && !canBer)
			return null;

		if (!choiceType.matchLengthForm(isIndefiniteFormLength))
		{
			return null;
		}

		ASN1Type asn1Type = choiceType.getMatchItem(tagClass, isConstructed,
				tagNumber);
		if (asn1Type == null)
		{
			return null;
		}

		if (asn1Type instanceof AnyType)
		{
			AnyType anyType = (AnyType) asn1Type;
			if (isIndefiniteFormLength)
			{
				if (anyType.matchIndefiniteForm(canBer, in, temp))
				{
					outParam.value += temp.value;
					return asn1Type;
				}
				return null;
			} else
			{
				return asn1Type;
			}
		} else
		{
			if (isIndefiniteFormLength)
			{
				if (asn1Type.matchIndefiniteFormContent(canBer, in, temp))
				{
					outParam.value += temp.value;
					return asn1Type;
				}
				return null;
			}
			else
			{
				if (asn1Type.matchContent(isConstructed, canBer, in, contentLength))
					return asn1Type;
				return null;
			}
		}
	}

	/**
	 * Reads exactly length bytes in chunks of at most 8192, so a large declared length grows the
	 * buffer only as data arrives; a length of 0 yields an empty array.
	 */
	private static byte[] readContent(InputStream in, long length)
			throws IOException, ASN1Exception
	{
		int chunk = (int) Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		long remaining = length;
		while (remaining > 0)
		{
			int ret = in.read(buf, 0, (int) Math.min(remaining, buf.length));
			if (ret == -1)
				throw new ASN1Exception("end of stream");
			out.write(buf, 0, ret);
			remaining -= ret;
		}
		return out.toByteArray();
	}

	/**
	 * Loops because one read may fill only part of the array; end of stream before bs is full
	 * throws.
	 */
	public static void readFull(InputStream in, byte[] bs) throws IOException,
			ASN1Exception
	{
		int len = bs.length;
		int offset = 0;
		while (len > 0)
		{
			int ret = in.read(bs, offset, len);
			if (ret == -1)
				throw new ASN1Exception("end of stream");
			offset += ret;
			len -= ret;
		}
	}

	/**
	 * A consumed size different from len means bytes follow the element, and that is refused.
	 */
	public static ASN1Object decode(byte[] b, int off, int len,
			ASN1Type asn1Type) throws ASN1Exception
	{
		InputStream in = new ByteArrayInputStream(b, off, len);

		LongOutputParam outParam = new LongOutputParam();
		ASN1Object obj;
		try
		{
			obj = decode(in, asn1Type, outParam);
		} catch (IOException e)
		{
			throw new ASN1Exception("ByteArrayInputStream fail");
		}

		if (outParam.value != len)
			throw new ASN1Exception("too much encode data");

		return obj;
	}

	public static ASN1Object decode(byte[] b, ASN1Type asn1Type)
			throws ASN1Exception
	{
		return decode(b, 0, b.length, asn1Type);
	}

	public void encode(OutputStream out) throws IOException, ASN1Exception
	{
		ASN1Type asn1Type = this.getASN1Type();
		asn1Type.encode(out, this);
	}

	public byte[] encode() throws ASN1Exception
	{
		return this.getASN1Type().encode(this);
	}

	public abstract int getTagClass();

	public abstract boolean isConstructed();

	public abstract int getTagNumber();

	public abstract boolean isIndefiniteFormLength();

	public abstract long getContentLength();

	public abstract ASN1Type getASN1Type();

	/**
	 * Returns this when it already has the target type; otherwise it re-encodes and decodes under
	 * asn1Type, which throws if the bytes don't fit.
	 */
	public ASN1Object to(ASN1Type asn1Type) throws ASN1Exception
	{
		ASN1Type sourceType = this.getASN1Type();
		if(sourceType.equals(asn1Type))
			return this;
		
		byte[] b = this.encode();
		return ASN1Object.decode(b, asn1Type);
	}
}
