/*
 * Holds an SM2 ciphertext as a point C1 and two byte strings C2 and C3, and converts it to and
 * from the ASN.1 sequence type that ASN1TypeManager registers as SM2Cipher. Both parse and encode
 * return null rather than throwing when they fail.
 */
package net.belrerix.pki.algorithm.ecc;

import java.math.BigInteger;

import net.belrerix.pki.encoding.asn1.ASN1Exception;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public class SM2Cipher
{
	private final Point C1;
	private final byte[] C2;
	private final byte[] C3;

	private static final SequenceType type;

	static
	{
		type = (SequenceType) ASN1TypeManager.getInstance().get("SM2Cipher");
	}

	public SM2Cipher(Point C1, byte[] C2, byte[] C3)
	{
		this.C1 = C1;
		this.C2 = C2;
		this.C3 = C3;
	}

	public static SM2Cipher parse(Curve curve, byte[] encode)
	{
		ASN1Object data;
		try
		{
			data = ASN1Object.decode(encode, type);
		}
		catch (ASN1Exception e)
		{
			return null;
		}

		if (data == null)
			return null;

		Sequence tmp = (Sequence) data;
		BigInteger x = ((net.belrerix.pki.encoding.asn1.Integer) tmp.get(0)).getValue();
		BigInteger y = ((net.belrerix.pki.encoding.asn1.Integer) tmp.get(1)).getValue();

		BigInteger p = curve.getP();
		// A coordinate outside [0, p) rejects the input before any Point is built.
		if (x.signum() < 0)
			return null;
		if (x.compareTo(p) >= 0)
			return null;
		if (y.signum() < 0)
			return null;
		if (y.compareTo(p) >= 0)
			return null;

		Point c1 = new Point(curve, x, y);
		byte[] c2, c3;

		// encoded order is C1, C3, C2
		c3 = ((OctetString) tmp.get(2)).getValue();
		c2 = ((OctetString) tmp.get(3)).getValue();

		// An empty C2 or C3 also yields null.
		if (c2.length == 0)
			return null;

		if (c3.length == 0)
			return null;

		return new SM2Cipher(c1, c2, c3);
	}

	public byte[] encode()
	{
		// Infinity has no affine coordinates, so encode returns null. getX and getY normalize C1
		// in place.
		if (this.C1.isInfinity())
			return null;

		byte[] data = null;
		try
		{
			// Fields are written in the same x, y, C3, C2 order that parse reads them; an
			// ASN1Exception leaves data null.
			Sequence tmp = new Sequence(type);
			tmp.add(new net.belrerix.pki.encoding.asn1.Integer(this.C1.getX()));
			tmp.add(new net.belrerix.pki.encoding.asn1.Integer(this.C1.getY()));
			tmp.add(new OctetString(this.C3));
			tmp.add(new OctetString(this.C2));

			data = tmp.encode();
		}
		catch (ASN1Exception ex)
		{

		}

		return data;
	}

	public Point getC1()
	{
		return C1;
	}

	public byte[] getC2()
	{
		return C2;
	}

	public byte[] getC3()
	{
		return C3;
	}
}
