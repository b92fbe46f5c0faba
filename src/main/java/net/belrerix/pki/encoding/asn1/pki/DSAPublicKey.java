/*
 * Holds a DSA public key as the domain parameters p, q and g plus the public value y, together
 * with a SubjectPublicKeyInfo describing it. One constructor encodes the four numbers into a new
 * SubjectPublicKeyInfo. The others parse an existing one, taking p, q and g either from its
 * algorithm parameters or, when those are absent, from a second DSAPublicKey.
 * toSubjectPublicKeyInfo returns the stored structure without rebuilding it.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.IntegerType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class DSAPublicKey extends PublicKey
{

	private static final SequenceType dsaParamType = (SequenceType) ASN1TypeManager
			.getInstance().get("Dss-Parms");

	private SubjectPublicKeyInfo spki;

	private BigInteger p;

	private BigInteger q;

	private BigInteger g;

	private BigInteger y;

	public BigInteger getG()
	{
		return g;
	}

	public BigInteger getP()
	{
		return p;
	}

	public BigInteger getQ()
	{
		return q;
	}

	public BigInteger getY()
	{
		return y;
	}

	public DSAPublicKey(BigInteger p, BigInteger q, BigInteger g, BigInteger y)
			throws PkiException
	{
		spki = null;
		this.p = p;
		this.q = q;
		this.g = g;
		this.y = y;

		// The algorithm identifier carries p, q and g, while y is DER-encoded as an INTEGER and
		// placed whole (0 unused bits) in the bit string.
		AlgorithmIdentifier algoId = AlgorithmIdentifier
				.CreateDSAPublicKeyAlgorithmIdentifier(this.p, this.q, this.g);
		BitString subjectPublicKey = new BitString(0,
				(new Integer(this.y)).encode());
		spki = new SubjectPublicKeyInfo(algoId, subjectPublicKey);
	}

	public DSAPublicKey(SubjectPublicKeyInfo s) throws PkiException
	{
		this(s, null);
	}

	/**
	 * Only the single OID compared below is accepted. Parameters in the input take priority over
	 * pubkey; if neither supplies them, p stays null and construction fails. The parameter spki
	 * shadows the field, and the field is set only once p, q and g are known.
	 */
	public DSAPublicKey(SubjectPublicKeyInfo spki, DSAPublicKey pubkey)
			throws PkiException
	{
		this.spki = null;

		AlgorithmIdentifier algo = spki.getAlgorithm();
		String algoOid = algo.getOid();

		if (algoOid.equals("1.2.840.10040.4.1"))
		{
			if (algo.hasParam())
			{
				ASN1Object param = algo.getParam();
				// The parameters are read by position from the Dss-Parms sequence: index 0 is p, 1
				// is q and 2 is g, and each must be strictly positive.
				Sequence seq = (Sequence) param.to(dsaParamType);
				p = ((Integer) seq.get(0)).getValue();
				q = ((Integer) seq.get(1)).getValue();
				g = ((Integer) seq.get(2)).getValue();

				if (p.signum() <= 0)
				{
					throw new PkiException("p is not positive number");
				}
				if (q.signum() <= 0)
				{
					throw new PkiException("q is not positive number");
				}
				if (g.signum() <= 0)
				{
					throw new PkiException("g is not positive number");
				}
				// With explicit parameters, the input structure is kept as it is.
				this.spki = spki;
			} else if (pubkey != null)
			{
				p = pubkey.getP();
				q = pubkey.getQ();
				g = pubkey.getG();
			}

			if (p == null)
			{
				throw new PkiException("dsa pubkey algo no param");
			}

			BitString subjectPublicKey = spki.getSubjectPublicKey();
			int unusedbits = subjectPublicKey.getUnusedBits();

			// The key bits must fill whole bytes because they hold a DER INTEGER.
			if (unusedbits != 0)
			{
				throw new PkiException("dsa pubkey unusedbits(" + unusedbits
						+ ") is not zero");
			} else
			{
				byte[] value = subjectPublicKey.getValue();
				y = ((Integer) ASN1Object.decode(value,
						IntegerType.getInstance())).getValue();

				if (y.signum() <= 0)
				{
					throw new PkiException("g is not positive number");
				} else
				{
					// Reached only when the parameters came from pubkey. A new
					// SubjectPublicKeyInfo is built with explicit p, q and g plus the original key
					// bits, so the result no longer depends on the other key.
					if (this.spki == null)
					{
						AlgorithmIdentifier algId = AlgorithmIdentifier
								.CreateDSAPublicKeyAlgorithmIdentifier(p, q, g);
						this.spki = new SubjectPublicKeyInfo(algId,
								subjectPublicKey);
					}
					return;
				}
			}
		} else
		{
			throw new PkiException("unsuuported dsa pubkey algo oid " + algoOid);
		}
	}

	@Override
	public SubjectPublicKeyInfo toSubjectPublicKeyInfo() throws PkiException
	{
		return spki;
	}
}
