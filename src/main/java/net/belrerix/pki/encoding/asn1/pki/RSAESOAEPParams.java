package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
 * <pre>
 * RSAES-OAEP-params ::= SEQUENCE {
 *    hashAlgorithm      [0] OAEP-PSSDigestAlgorithms OPTIONAL,
 *    maskGenAlgorithm   [1] MaskGenAlgorithms        OPTIONAL,
 *    pSourceAlgorithm   [2] PSourceAlgorithms        OPTIONAL }
 * MaskGenAlgorithms    ALGORITHM-IDENTIFIER ::= { {OID id-mgf1 PARAMETERS OAEP-PSSDigestAlgorithms}, ...}
 * PSourceAlgorithms    ALGORITHM-IDENTIFIER ::= { {OID id-pSpecified PARAMETERS OCTET STRING}, ...}
 * </pre>
 */
public final class RSAESOAEPParams
{
	private static final SequenceType type =
		(SequenceType)ASN1TypeManager.getInstance().get("RSAES-OAEP-params");
	
	/** the sequence */
	private Sequence seq;
	
	/** 
	 * the constructor 
	 * @param hashAlg the OID of the hash algorithm
	 * @param mgfAlg the OID of the hash algorithm for mgf
	 * @param paramP the byte[] to use for label
	 * @throws PkiException if error occurs
	 */
	public RSAESOAEPParams(String hashAlg, String mgfAlg, byte[] paramP)
		throws PkiException
	{
		seq = new Sequence(type);
		AlgorithmIdentifier algo;
		
		/*
		 * hash algorithm
		 */
		algo = AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(hashAlg);
		// Tag class 128 is the ASN.1 context-specific class. Tags 0, 1 and 2 must be added in this
		// order to follow the schema, and all three optional fields are always written.
		TaggedValue h1 = new TaggedValue(128, 0, false,
			algo.getASN1Object());
		seq.add(h1);
		
		/*
		 * mask generation algorithm (id-mgf1)
		 */
		AlgorithmIdentifier algo2 =
			AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(mgfAlg);
		// id-mgf1 carries the hash AlgorithmIdentifier for the mask function as its parameter;
		// getMgf1HashAlgorithm unwraps it the same way.
		algo = new AlgorithmIdentifier("1.2.840.113549.1.1.8", algo2.getASN1Object());
		TaggedValue h2 = new TaggedValue(128, 1, false,
			algo.getASN1Object());
		seq.add(h2);
		
		/*
		 * p source (id-pSpecified)
		 */
		algo = new AlgorithmIdentifier("1.2.840.113549.1.1.9",
			new OctetString(paramP));
		TaggedValue h3 = new TaggedValue(128, 2, false,
			algo.getASN1Object());
		seq.add(h3);
	}
	
	/**
	 * construct from Sequence, the ASN1Object in it should be matched.
	 * with the type.
	 * @param seq the sequence to construct from.
	 * @throws PkiException the decoded sequence cannot match with the type.
	 */
	public RSAESOAEPParams(Sequence seq) throws PkiException
	{
		// The caller's sequence is kept as given once it matches the RSAES-OAEP-params type.
		if (!type.match(seq))
			throw new PkiException("not RSAESOAEPParams");
		
		this.seq = seq;
	}
	
	/**
	 * construct from the DER encoded byte array. The decoded object will be
	 * matched with the type.
	 * @param source the DER encoded byte array
	 * @throws PkiException if fail to decode the DER encoded byte array,
	 * or the decoded object cannot be matched with the type.
	 */
	private RSAESOAEPParams(byte[] source) throws PkiException
	{
		seq = (Sequence)ASN1Object.decode(source, type);
	}
	
	/**
	 * decode from it's DER encoded data. the decoded object will be matched
	 * with the type.
	 * @param source the DER encoding data.
	 * @return the instance with the decoded data
	 * @throws PkiException if error occurs.
	 */
	public static RSAESOAEPParams decode(byte[] source) throws PkiException
	{
		return new RSAESOAEPParams(source);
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
		return seq;
	}
	
	/** 
	 * get the hashAlgorithm 
	 * @return the hashAlgorithm
	 * @throws PkiException if error occurs.
	 */
	public AlgorithmIdentifier getHashAlgorithm() throws PkiException
	{
		// The field is found by name and its tagged wrapper is removed before the inner sequence
		// is read as an AlgorithmIdentifier.
		return new AlgorithmIdentifier((Sequence)(((TaggedValue)seq.get("hashAlgorithm")).getInnerValue()));
	}
	
	/** get the label */
	public byte[] getLabel() throws PkiException
	{
		AlgorithmIdentifier algo = getPSourceAlgorithm();
		// Only id-pSpecified has a label. Any other p-source algorithm, a missing parameter or a
		// parameter that is not an OCTET STRING each throws.
		if (!algo.getOid().equals("1.2.840.113549.1.1.9"))
			throw new PkiException("not id-pSpecified");
		ASN1Object param = algo.getParam();
		if (param == null)
			throw new PkiException("no param");
		if (!(param instanceof OctetString))
			throw new PkiException("param not OctetString");
		return ((OctetString)param).getValue();
	}
	
	/** 
	 * get the mask generation algorithm
	 * @return the mask generation algorithm
	 * @throws PkiException if error occurs.
	 */
	public AlgorithmIdentifier getMaskGenAlgorithm() throws PkiException
	{
		return new AlgorithmIdentifier((Sequence)(((TaggedValue)seq.get("maskGenAlgorithm")).getInnerValue()));
	}

	/** 
	 * get the mgf1's hash algorithm
	 * @return the AlgorithmIdentifier
	 * @throws PkiException if error occurs.
	 */
	public AlgorithmIdentifier getMgf1HashAlgorithm() throws PkiException
	{
		AlgorithmIdentifier algo = getMaskGenAlgorithm();
		// The mask algorithm must be id-mgf1 with a sequence parameter; any other shape throws
		// instead of returning null.
		if (!algo.getOid().equals("1.2.840.113549.1.1.8"))
			throw new PkiException("not id-mgf1");
		ASN1Object param = algo.getParam();
		if (param == null)
			throw new PkiException("no param");
		if (!(param instanceof Sequence))
			throw new PkiException("param not Sequence");
		return new AlgorithmIdentifier((Sequence)param);
	}

	/** 
	 * get the source algorithm
	 * @return the source algorithm
	 * @throws PkiException if error occurs.
	 */
	public AlgorithmIdentifier getPSourceAlgorithm() throws PkiException
	{
		return new AlgorithmIdentifier((Sequence)(((TaggedValue)seq.get("pSourceAlgorithm")).getInnerValue()));
	}
}
