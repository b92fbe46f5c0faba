/*
 * Represents an elliptic-curve point in Jacobian coordinates over the prime field of a Curve, with
 * doubling, addition, negation and scalar multiplication. add and multiple2 return new points, but
 * normalize rewrites this point in place to affine form with z set to one, and getX, getY and
 * encode all call it. multiplek uses double-and-add until preCompute has filled the table of
 * multiples, then switches to a fixed 4-bit window method. Infinity is any point whose z is zero.
 */
package net.belrerix.pki.algorithm.ecc;

import java.math.BigInteger;

public class Point
{
	private Curve			curve;
	/**
	 * Jacobian coordinates: the affine point is (x/z², y/z³) mod p. zSquared caches z² for
	 * addition and normalization, so it must change whenever z does.
	 */
	private BigInteger		x, y, z, zSquared;

	private final int 		windowWidth = 4;
	/**
	 * Entry i holds 2^(4i)·this; it stays null until preCompute runs, and the fast path in
	 * multiplek needs it.
	 */
	private Point			windowPoints[];
	
	public Point(Curve curve, BigInteger x, BigInteger y)
	{
		this.curve = curve;

		this.x = x;
		this.y = y;
		this.zSquared = this.z = BigInteger.ONE;
	}

	private Point(Curve curve, BigInteger x, BigInteger y, BigInteger z)
	{
		this.curve = curve;

		this.x = x;
		this.y = y;
		this.z = z;

		this.zSquared = this.z.pow(2).mod(curve.getP());
	}

	/*!< 
		Point doubling in Jacobian coordinates
	*/
	private Point basicMultiple2()
	{
		BigInteger pp = curve.getP();
		BigInteger tmpY2 = y.pow(2).mod(pp);
		// Jacobian doubling: S = 4xy², M = 3x² + a·z⁴, then x' = M² − 2S, y' = M(S − x') − 8y⁴ and
		// z' = 2yz.
		BigInteger S = x.shiftLeft(2).mod(pp).multiply(tmpY2).mod(pp);
		BigInteger M = x.pow(2).mod(pp).multiply(BigInteger.valueOf(3)).mod(pp);
		M = M.add(curve.getA().multiply(zSquared.pow(2).mod(pp)).mod(pp));
		BigInteger res_x = M.pow(2).subtract(S.shiftLeft(1)).mod(pp);
		BigInteger res_y = M.multiply(S.subtract(res_x)).subtract(tmpY2.pow(2).shiftLeft(3).mod(pp)).mod(pp);
		BigInteger res_z = y.shiftLeft(1).mod(pp).multiply(z).mod(pp);
		return new Point(curve, res_x, res_y, res_z);
	}

	/*!< 
		Scalar multiplication by double-and-add
	*/
	private Point basicMultiplek(BigInteger k)
	{
		if (this.isInfinity())
		{
			return this;
		}

		Point tmpK = this;
		Point result = getInfinityPonit(curve);

		// Right-to-left double-and-add. For k = 5 (binary 101), result becomes P and tmpK doubles
		// to 2P and then 4P, so result ends as P + 4P. For k = 0 the loop exits after one pass and
		// returns infinity.
		while (true)
		{
			if (k.testBit(0))
			{
				result = result.add(tmpK);
			}

			k = k.shiftRight(1);

			if (0 == k.signum())
			{
				break;
			}

			tmpK = tmpK.multiple2();
		}

		return result;
	}

	/*!< 
		Fixed-window scalar multiplication using the precomputed points
	*/
	private Point fastMultiplek(BigInteger k)
	{
		int windowLength = this.getWindowLength();

		Point result = getInfinityPonit(curve);
		Point tmp = getInfinityPonit(curve);

		// Each 4-bit digit of k selects the table entries to add, and tmp keeps every entry whose
		// digit is at least i. Adding tmp once per i therefore weights each entry by its digit.
		// For k = 33 the digits are 1 and 2: i = 2 gives result = W1, and i = 1 gives 2·W1 + W0 =
		// 32P + P.
		for (int i = (1 << this.windowWidth) - 1; i >= 1; --i)
		{
			BigInteger tmpK = k;

			for (int j = 0; j < windowLength; j++)
			{
				// Only windowLength digits are read, so bits of k above windowLength·4 are
				// ignored.
				if (tmpK.mod(BigInteger.valueOf(1 << windowWidth)).intValue() == i)
					tmp = tmp.add(this.windowPoints[j]);

				tmpK = tmpK.shiftRight(windowWidth);
			}

			result = result.add(tmp);
		}

		return result;
	}


	public static void unsignedBigIntegerEncode(int bitLength, BigInteger integer, byte[] buffer, int offset)
	{
		// Writes exactly octetLength big-endian bytes. A short value is left-padded with zeros. A
		// longer toByteArray result keeps only its last octetLength bytes, such as 33 bytes for a
		// 256-bit value whose top bit is set, because of the sign byte.
		int octetLength = (bitLength + 7) / 8;
		byte[] data = integer.toByteArray();

		int srcOffset;
		int cnt;

		if (data.length <= octetLength)
		{
			srcOffset = 0;
			cnt = data.length;

			for (int i = 0; i < (octetLength - data.length); i++)
				buffer[offset + i] = 0;

			offset += octetLength - data.length;
		}
		else
		{
			srcOffset = data.length - octetLength;
			cnt = octetLength;
		}

		System.arraycopy(data, srcOffset, buffer, offset, cnt);
	}

	private int getWindowLength()
	{
		// Ceiling of bits / 4: 256 bits gives 64 windows and 257 gives 65.
		int r = this.curve.getBits() % this.windowWidth == 0 ? this.curve.getBits() / this.windowWidth
		        : this.curve.getBits() / this.windowWidth + 1;

		return r;
	}

	public void preCompute()
	{
		if (this.windowPoints != null)
			return;

		int windowLength = this.getWindowLength();

		this.windowPoints = new Point[windowLength];

		this.windowPoints[0] = this;

		BigInteger tmp = BigInteger.valueOf(2);

		for (int i = 1; i < this.windowPoints.length; i++)
		{
			this.windowPoints[i] = this.basicMultiplek(tmp.pow(i * windowWidth));
		}
	}

	private Point getInfinityPonit(Curve curve)
	{
		// Infinity is (1, 1, 0); isInfinity tests only z.
		return new Point(curve, BigInteger.ONE, BigInteger.ONE, BigInteger.ZERO);
	}

	private boolean isNegate(Point p)
	{
		if (!x.equals(p.x))
			return false;
		if (!z.equals(p.z))
			return false;

		if (0 == p.y.add(y).signum())
			return true;
		else
			return false;
	}

	public Point add(Point that)
	{
		if (this.isInfinity())
		{
			return that;
		}

		if (that.isInfinity())
		{
			return this;
		}

		if (this.equals(that))
		{
			return this.multiple2();
		}

		if (this.isNegate(that))
		{
			return this.getInfinityPonit(this.curve);
		}

		BigInteger x1 = this.x;
		BigInteger y1 = this.y;
		BigInteger z1 = this.z;
		BigInteger x2 = that.x;
		BigInteger y2 = that.y;
		BigInteger z2 = that.z;

		BigInteger p = this.curve.getP();

		// u2 and u1 bring both x values to the common denominator z1²z2², and r1 and r2 do the
		// same for y with cubes. u and r are their differences.
		BigInteger u2 = x1.multiply(that.zSquared);
		BigInteger u1 = x2.multiply(this.zSquared);
		BigInteger u = u2.subtract(u1).mod(p);
		BigInteger r1 = y1.multiply(that.z.multiply(that.zSquared).mod(p));
		BigInteger r2 = y2.multiply(this.z.multiply(this.zSquared).mod(p));
		BigInteger r = r1.subtract(r2).mod(p);

		BigInteger k = u2.add(u1).mod(p);
		BigInteger b = r1.add(r2).mod(p);

		BigInteger v1 = r.pow(2);
		BigInteger v2 = u.pow(2);
		BigInteger r3 = k.multiply(v2);
		BigInteger r4 = v1.subtract(r3).mod(p);
		BigInteger h = r3.subtract(r4.add(r4)).mod(p).multiply(r);
		BigInteger u3 = v2.multiply(u).mod(p);
		BigInteger v = b.multiply(u3);
		BigInteger w = h.subtract(v).mod(p);

		// Halves w mod p. An even value is shifted right exactly; an odd one is multiplied by
		// curve.getTwoInverse().
		if (!w.testBit(0))
			w = w.shiftRight(1);
		else
			w = w.multiply(this.curve.getTwoInverse());

		w = w.mod(p);

		BigInteger x3 = r4;
		BigInteger y3 = w;
		BigInteger z3 = z1.multiply(z2).mod(p).multiply(u).mod(p);

		return new Point(curve, x3, y3, z3);
	}

	public byte[] encode()
	{
		// Infinity encodes as a single zero byte. Other points use the uncompressed form 0x04 || X
		// || Y, which is 65 bytes on a 256-bit curve.
		if (this.isInfinity())
			return new byte[1];

		int bitLength = this.getCurve().getBits();
		int octetLength = (bitLength + 7) / 8;
		byte[] result = new byte[octetLength * 2 + 1];

		result[0] = 0x04;

		unsignedBigIntegerEncode(bitLength, this.getX(), result, 1);
		unsignedBigIntegerEncode(bitLength, this.getY(), result, 1 + octetLength);

		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Point))
		{
			return false;
		}

		return this.equals((Point) obj);
	}

	public boolean equals(Point that)
	{
		if (!x.equals(that.x))
			return false;

		if (!y.equals(that.y))
			return false;

		if (!z.equals(that.z))
			return false;

		return true;
	}

	public Curve getCurve()
	{
		return this.curve;
	}

	public BigInteger getX()
	{
		if (this.isInfinity())
			return null;

		// normalize mutates this point, so reading a coordinate changes the stored x, y and z, and
		// with them equals and hashCode.
		this.normalize();
		return x;
	}

	public BigInteger getY()
	{
		if (this.isInfinity())
			return null;

		this.normalize();
		return y;
	}

	@Override
	public int hashCode()
	{
		int hash = 5;
		hash = 47 * hash + this.x.hashCode();
		hash = 47 * hash + this.y.hashCode();
		hash = 47 * hash + this.z.hashCode();

		return hash;
	}

	public boolean isInfinity()
	{
		if (0 == this.z.signum())
			return true;

		return false;
	}

	public Point multiple2()
	{
		if (this.isInfinity())
		{
			return this;
		}

		if (this.isNegate(this))
		{
			return getInfinityPonit(curve);
		}

		return this.basicMultiple2();
	}

	public Point multiplek(BigInteger k)
	{
		// The windowed path needs preCompute to have run and k below p; otherwise double-and-add
		// is used.
		if (this.windowPoints != null && k.compareTo(this.curve.getP()) < 0)
			return this.fastMultiplek(k);
		else
			return this.basicMultiplek(k);
	}

	public Point negate()
	{
		if (this.isInfinity())
		{
			return getInfinityPonit(curve);
		}

		return new Point(this.curve, this.x, this.y.negate().mod(this.curve.getP()), this.z);
	}

	public void normalize()
	{
		if (this.isInfinity())
			return;

		if (this.z.equals(BigInteger.ONE))
			return;

		BigInteger pr = curve.getP();
		// Divides x by z² and y by z³ using modular inverses, then sets z and zSquared to one so
		// that later calls return early.
		BigInteger dv = this.zSquared.modInverse(pr);

		this.x = this.x.multiply(dv);
		this.x = this.x.mod(pr);

		BigInteger Z2Z = this.zSquared.multiply(this.z).mod(pr);
		Z2Z = Z2Z.modInverse(pr);

		this.y = this.y.multiply(Z2Z);
		this.y = this.y.mod(pr);

		this.z = BigInteger.ONE;
		this.zSquared = BigInteger.ONE;
	}
}
