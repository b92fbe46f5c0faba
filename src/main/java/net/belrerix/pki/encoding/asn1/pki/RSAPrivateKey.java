package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * <pre>
 * 
 * RSAPrivateKey ::= SEQUENCE {
 *	      version           Version,
 *	      modulus           INTEGER,  -- n
 *	      publicExponent    INTEGER,  -- e
 *	      privateExponent   INTEGER,  -- d
 *	      prime1            INTEGER,  -- p
 *	      prime2            INTEGER,  -- q
 *	      exponent1         INTEGER,  -- d mod (p-1)
 *	      exponent2         INTEGER,  -- d mod (q-1)
 *	      coefficient       INTEGER,  -- (inverse of q) mod p
 *	      otherPrimeInfos   OtherPrimeInfos OPTIONAL
 * }
 * 
 * OtherPrimeInfos ::= SEQUENCE SIZE(1..MAX) OF OtherPrimeInfo
 * 
 * OtherPrimeInfo ::= SEQUENCE {
 *	      prime             INTEGER,  -- ri
 *	      exponent          INTEGER,  -- di
 *	      coefficient       INTEGER   -- ti
 * }
 * </pre>
 */
public final class RSAPrivateKey
{
	private static final SequenceType type =
		(SequenceType)ASN1TypeManager.getInstance().get("RSAPrivateKey");
	
	/** the sequence */
	private Sequence rsa;
	
	/**
	 * constructor with otherPrimeInfos be null.
	 */
	public RSAPrivateKey(BigInteger modulus, BigInteger publicExponent,
		BigInteger privateExponent, BigInteger prime1,
		BigInteger prime2, BigInteger exponent1,
		BigInteger exponent2, BigInteger coefficient) throws PkiException
	{
		this(modulus, publicExponent, privateExponent, prime1, prime2, exponent1,
			exponent2, coefficient, null);
	}
	
	/**
	 * the constructor
	 * @param modulus n
	 * @param publicExponent e
	 * @param privateExponent d
	 * @param prime1 p
	 * @param prime2 q
	 * @param exponent1 d mod (p-1)
	 * @param exponent2 d mod (q-1)
	 * @param coefficient (inverse of q) mod p
	 * @param otherPrimeInfos OtherPrimeInfos. This may be null if there are
	 * only two primes; the version is then 0, otherwise 1.
	 * @throws PkiException if error occurs.
	 */
	public RSAPrivateKey(BigInteger modulus, BigInteger publicExponent,
		BigInteger privateExponent, BigInteger prime1,
		BigInteger prime2, BigInteger exponent1,
		BigInteger exponent2, BigInteger coefficient,
		OtherPrimeInfos otherPrimeInfos) throws PkiException
	{
		// The version follows from whether other primes are given: 0 for two primes, 1 when
		// otherPrimeInfos is present.
		int version = otherPrimeInfos == null ? 0 : 1;
		// Every number must be strictly positive. Only the signs are checked here, not how the
		// values relate to one another.
		if (modulus.signum() <= 0)
			throw new PkiException("modulus<=0");
		if (publicExponent.signum() <= 0)
			throw new PkiException("publicExponent<=0");
		if (privateExponent.signum() <= 0)
			throw new PkiException("privateExponent<=0");
		if (prime1.signum() <= 0)
			throw new PkiException("prime1<=0");
		if (prime2.signum() <= 0)
			throw new PkiException("prime2<=0");
		if (exponent1.signum() <= 0)
			throw new PkiException("exponent1<=0");
		if (exponent2.signum() <= 0)
			throw new PkiException("exponent2<=0");
		if (coefficient.signum() <= 0)
			throw new PkiException("coefficient<=0");
		
		// The adds follow schema order, and the getters below depend on these fixed positions: 0
		// is version, 1 to 8 run from n through the coefficient, and 9 is the optional
		// otherPrimeInfos.
		rsa = new Sequence(type);
		rsa.add(new net.belrerix.pki.encoding.asn1.Integer(version));
		rsa.add(new net.belrerix.pki.encoding.asn1.Integer(modulus));
		rsa.add(new net.belrerix.pki.encoding.asn1.Integer(publicExponent));
		rsa.add(new net.belrerix.pki.encoding.asn1.Integer(privateExponent));
		rsa.add(new net.belrerix.pki.encoding.asn1.Integer(prime1));
		rsa.add(new net.belrerix.pki.encoding.asn1.Integer(prime2));
		rsa.add(new net.belrerix.pki.encoding.asn1.Integer(exponent1));
		rsa.add(new net.belrerix.pki.encoding.asn1.Integer(exponent2));
		rsa.add(new net.belrerix.pki.encoding.asn1.Integer(coefficient));
		if (otherPrimeInfos != null) rsa.add(otherPrimeInfos.getASN1Object());
	}
	
	/**
	 * construct from Sequence, the ASN1Object in it should be matched.
	 * with the type.
	 * @param seq the sequence to construct from.
	 * @throws PkiException the decoded sequence cannot match with the type.
	 */
	public RSAPrivateKey(Sequence seq) throws PkiException
	{
		// The caller's sequence is kept as given once it matches the RSAPrivateKey type.
		if (!type.match(seq))
			throw new PkiException("not RSAPrivateKey");
		
		this.rsa = seq;
	}	
	
	/**
	 * construct from the DER encoded byte array. The decoded object will be
	 * matched with the type.
	 * @param source the DER encoded byte array
	 * @throws PkiException if fail to decode the DER encoded byte array,
	 * or the decoded object cannot be matched with the type.
	 */
	private RSAPrivateKey(byte[] source) throws PkiException
	{
		// ASN1Object.decode checks against the type, so a result that does not match never reaches
		// this field.
		this.rsa = (Sequence)ASN1Object.decode(source, type);
	}

	/**
	 * decode from it's DER encoded data. the decoded object will be matched
	 * with the type.
	 * @param source the DER encoding data.
	 * @return the instance with the decoded data
	 * @throws PkiException if error occurs.
	 */
	public static RSAPrivateKey decode(byte[] source) throws PkiException
	{
		return new RSAPrivateKey(source);
	}
	
	/** get the ASN.1 type */
	public static SequenceType getASN1Type()
	{
		return type;
	}

	/**
	 * Cast this object into a Sequence object
	 * @return the Sequence object
	 */
	public Sequence getASN1Object() throws PkiException
	{
		return rsa;
	}
	
	/** get the coefficient, (inverse of q) mod p */
	public BigInteger getCoefficient() throws PkiException
	{
		return ((net.belrerix.pki.encoding.asn1.Integer)rsa.get(8)).getValue();
	}
	
	/** get the exponent1, d mod (p-1) */
	public BigInteger getExponent1() throws PkiException
	{
		return ((net.belrerix.pki.encoding.asn1.Integer)rsa.get(6)).getValue();
	}

	/** get the exponent2, d mod (q-1) */
	public BigInteger getExponent2() throws PkiException
	{
		return ((net.belrerix.pki.encoding.asn1.Integer)rsa.get(7)).getValue();
	}

	/** get the modulus, n */
	public BigInteger getModulus() throws PkiException
	{
		return ((net.belrerix.pki.encoding.asn1.Integer)rsa.get(1)).getValue();
	}	
	
	/** get the other prime info */
	public OtherPrimeInfos getOtherPrimeInfos() throws PkiException
	{
		// Ten elements means otherPrimeInfos is present; with the nine required fields alone this
		// returns null.
		if (rsa.size() < 10) return null;
		return new OtherPrimeInfos((SequenceOf)rsa.get(9));
	}
	
	/** get the primes, p */
	public BigInteger getPrime1() throws PkiException
	{
		return ((net.belrerix.pki.encoding.asn1.Integer)rsa.get(4)).getValue();
	}

	/** get the primes, q */
	public BigInteger getPrime2() throws PkiException
	{
		return ((net.belrerix.pki.encoding.asn1.Integer)rsa.get(5)).getValue();
	}
	
	/** get the private exponent, d */
	public BigInteger getPrivateExponent() throws PkiException
	{
		return ((net.belrerix.pki.encoding.asn1.Integer)rsa.get(3)).getValue();
	}
	
	/** get the public exponent, e */
	public BigInteger getPublicExponent() throws PkiException
	{
		return ((net.belrerix.pki.encoding.asn1.Integer)rsa.get(2)).getValue();
	}
	
	/** 
	 * get the version, <code>0</code> or <code>1</code> 
	 * @throws PkiException if error occurs.
	 */
	public int getVersion() throws PkiException
	{
		// The stored version is returned as decoded and is not compared with whether
		// otherPrimeInfos is present.
		return ((net.belrerix.pki.encoding.asn1.Integer)rsa.get(0)).getIntegerValue();
	}
}
