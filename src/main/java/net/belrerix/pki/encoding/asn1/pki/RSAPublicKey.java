package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * <pre>
 * 	RSAPublicKey ::= SEQUENCE {
 *			modulus           INTEGER,  -- n
 *			publicExponent    INTEGER   -- e
 *	}
 * </pre>
 */
public final class RSAPublicKey extends PublicKey
{
	private static final SequenceType rsaPubKeyType = (SequenceType)ASN1TypeManager
		.getInstance().get("RSAPublicKey");

	/** the SubjectPublicKeyInfo */
	private SubjectPublicKeyInfo pubkey;

	/** the modulus */
	private BigInteger modulus;
	
	/** the public-exponent */
	private BigInteger publicExponent;
	
	/**
	 * constructor
	 * @param modulus the modulus
	 * @param publicExponent the publicExponent
	 * @throws PkiException if error occurs.
	 */
	public RSAPublicKey(BigInteger modulus, BigInteger publicExponent)
		throws PkiException
	{
		// 1.2.840.113549.1.1.1 is rsaEncryption, which is written with a NULL parameter.
		AlgorithmIdentifier algo = AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(
			"1.2.840.113549.1.1.1");
		
		if (modulus.signum() <= 0)
			throw new PkiException("modulus is not positive");
		if (publicExponent.signum() <= 0)
			throw new PkiException("publicExponent is not positive");

		// These fields must be set before getASN1RSAPublicKey, which reads them to build the inner
		// sequence.
		this.modulus = modulus;
		this.publicExponent = publicExponent;
		
		Sequence asn1PublicKey = getASN1RSAPublicKey();
		
		/*
		 * construct the SubjectPublicKeyInfo
		 */
		this.pubkey = new SubjectPublicKeyInfo(algo, asn1PublicKey);
	}

	/**
	 * construct the object from the SubjectPublicKeyInfo.
	 * @param pk the SubjectPublicKeyInfo
	 * @throws PkiException if error occurs.
	 */
	public RSAPublicKey(SubjectPublicKeyInfo pk) throws PkiException
	{
		AlgorithmIdentifier algo;
		BitString bitstr;
		Sequence asn1PublicKey;
		
		// check the algorithm oid
		algo = pk.getAlgorithm();
		String oid = algo.getOid();
		// Only rsaEncryption is accepted, and its parameter must be an explicit NULL.
		if (!oid.equals("1.2.840.113549.1.1.1"))
			throw new PkiException("unsuuported rsa pubkey algo oid " + oid);
		
		// the param should be null
		if (!algo.hasNullParam())
			throw new PkiException("rsa pubkey algo param is not null");
		
		// the unused bits should be zero.
		bitstr = pk.getSubjectPublicKey();
		// The bit string holds the whole DER encoding of the inner key, so it must be a whole
		// number of bytes.
		if (bitstr.getUnusedBits() != 0)
			throw new PkiException("rsa pubkey unusedbits(" + bitstr.getUnusedBits()
				+ ") is not zero");
		
		// decode the rsa public key
		asn1PublicKey = (Sequence)ASN1Object.decode(bitstr.getValue(), rsaPubKeyType);
		this.modulus = ((net.belrerix.pki.encoding.asn1.Integer)asn1PublicKey.get(0)).getValue();
		this.publicExponent = ((net.belrerix.pki.encoding.asn1.Integer)asn1PublicKey.get(1)).getValue();

		// The decoded values get the same positivity checks as the other constructor, and pk is
		// kept only after every check passes.
		if (this.modulus.signum() <= 0)
			throw new PkiException("modulus is not positive");
		if (this.publicExponent.signum() <= 0)
			throw new PkiException("publicExponent is not positive");
		
		this.pubkey = pk;
	}
	
	/**
	 * get the asn1 types of RSAPublicKey
	 * @return the asn1 types of RSAPublicKey
	 * @throws PkiException if error occurs.
	 */
	private Sequence getASN1RSAPublicKey() throws PkiException
	{
		Sequence asn1PublicKey;
		/*
		 * Sequence RSAPublicKey:
		 * INTEGER modulus
		 * INTEGER publicExponent
		 */
		asn1PublicKey = new Sequence(rsaPubKeyType);
		asn1PublicKey.add(new net.belrerix.pki.encoding.asn1.Integer(modulus));
		asn1PublicKey.add(new net.belrerix.pki.encoding.asn1.Integer(publicExponent));

		return asn1PublicKey;
	}
	
	/**
	 * get the modulus
	 * @return the modulus
	 */
	public BigInteger getModulus()
	{
		return modulus;
	}
	
	/**
	 * get the publicExponent
	 * @return the publicExponent
	 */
	public BigInteger getPublicExponent()
	{
		return this.publicExponent;
	}
	
	/**
	 * Get the SubjectPublicKeyInfo object.
	 * @return the SubjectPublicKeyInfo object.
	 * @throws PkiException if error occurs.
	 */
	@Override
	public SubjectPublicKeyInfo toSubjectPublicKeyInfo() throws PkiException
	{
		return this.pubkey;
	}
}
