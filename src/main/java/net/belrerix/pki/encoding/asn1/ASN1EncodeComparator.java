/*
 * Orders ASN.1 objects by their encoded bytes, compared as unsigned values one byte at a time, so
 * a set of elements can be sorted by encoding.
 */
package net.belrerix.pki.encoding.asn1;

import java.util.Comparator;

public class ASN1EncodeComparator implements Comparator<ASN1Object>
{
	@Override
	public int compare(ASN1Object object1, ASN1Object object2)
	{
		byte[] value1;
		try
		{
			value1 = object1.encode();
		} catch (ASN1Exception e)
		{
			// An object that fails to encode sorts before the other one, and the same rule applied
			// to the second object returns 1 below.
			return -1;
		}

		byte[] value2;
		try
		{
			value2 = object2.encode();
		} catch (ASN1Exception e)
		{
			return 1;
		}

		int length = value1.length > value2.length ? value2.length
				: value1.length;

		for (int i = 0; i < length; ++i)
		{
			// Adding 256 maps a negative signed byte into 128..255, so 0x80 compares above 0x7F.
			int b1 = value1[i] >= 0 ? (int) value1[i]
					: (int) (value1[i] + 256);
			int b2 = value2[i] >= 0 ? (int) value2[i]
					: (int) (value2[i] + 256);
			if (b1 > b2)
				return 1;
			else if (b1 < b2)
				return -1;
		}

		if (value1.length == value2.length)
			return 0;
		else if (value1.length > value2.length)
			return 1;
		else
			return 0;
	}
}
