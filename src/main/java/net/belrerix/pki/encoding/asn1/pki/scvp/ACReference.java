package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pmi.AttributeCertificate;

/**
 * 定义属性证书引用
 * <pre>
 * ACReference ::= CHOICE {
 *        attrCert        [2] AttributeCertificate,
 *        acRef           [3] SCVPCertID }
 *  </pre>
 */
public final class ACReference
{	
	/**
	 * Tag number of the [2] attrCert alternative; getType() is compared against it.
	 */
	public static final int ATTRCERT_TYPE = 0x02;
	
	/**
	 * Tag number of the [3] acRef alternative.
	 */
	public static final int ACREF_TYPE = 0x03;
	
	private static final ChoiceType type = (ChoiceType) ASN1TypeManager.getInstance().get("SCVPACReference");	
	
	private static final TaggedType attrCertType = (TaggedType) ASN1TypeManager.getInstance().get("SCVPACReference.attrCert");
	
	private static final TaggedType acRefType = (TaggedType) ASN1TypeManager.getInstance().get("SCVPACReference.acRef");	
	
	/**
	 * ASN1 data
	 */
	private TaggedValue value;
	
	/**
	 * 
	 * @param v value
	 * @throws PkiException exception
	 */
	public ACReference(TaggedValue v) throws PkiException
	{
		// Rejects any tagged value that the SCVPACReference CHOICE does not match, so the getters
		// can cast the inner value by its tag.
		if (!type.match(v))
		{
			throw new PkiException("not ACReference");
		}
		this.value = v;
	}
	
	/**
	 * 
	 * @param hashAlg hash alg
	 * @param acert attribute
	 * @param certHash cert hash
	 * @return ACReference
	 * @throws PkiException exception
	 */
	public static ACReference NewACRef(AlgorithmIdentifier hashAlg, AttributeCertificate acert, Hashable certHash) 
	throws PkiException
	{
		return NewACRef(new SCVPCertID(hashAlg, acert, certHash));
	}
	
	/**
	 * 
	 * @param certID cert ID
	 * @return ACReference
	 * @throws PkiException exception
	 */
	public static ACReference NewACRef(SCVPCertID certID) throws PkiException
	{
		return new ACReference(new TaggedValue(acRefType, certID.getASN1Object()));
	}
	
	/**
	 * 
	 * @param acert attribute
	 * @return ACReference
	 * @throws PkiException exception
	 */
	public static ACReference NewAttrCert(AttributeCertificate acert) throws PkiException
	{
		return new ACReference(new TaggedValue(attrCertType, acert.getASN1Object()));
	}
	
	/**
	 * 
	 * @param encb encode data
	 * @return ACReference
	 * @throws PkiException exception
	 */
	public static ACReference decode(byte[] encb) throws PkiException
	{
		// The cast assumes that decoding against a CHOICE yields a TaggedValue; the constructor
		// checks the match again.
		TaggedValue v = (TaggedValue) ASN1Object.decode(encb, type);
		return new ACReference(v);
	}
	
	/**
	 * 
	 * @return ASN1 type
	 */
	public static ChoiceType getASN1Type()
	{
		return type;
	}
	
	/**
	 * 
	 * @return SCVPCertID
	 * @throws PkiException exception
	 */
	public SCVPCertID getACRef() throws PkiException
	{
		// Returns null when this reference holds the attrCert alternative.
		return (getType() != ACREF_TYPE) ? null : new SCVPCertID((Sequence)getValue());
	}
	
	public ASN1Object getASN1Object()
	{
		return value;
	}
	
	public AttributeCertificate getCert() throws PkiException
	{
		// Returns null when this reference holds the acRef alternative.
		return (getType() != ATTRCERT_TYPE) ? null : new AttributeCertificate((Sequence)getValue());
	}
	
	public int getType()
	{
		return value.getTagNumber();
	}
	
	public ASN1Object getValue()
	{
		return value.getInnerValue();
	}
	
	/**
	 * For attrCert, compares the full DER encodings byte for byte; otherwise delegates to the
	 * SCVPCertID comparison, which uses the hash. Any PkiException, including a failed encode,
	 * yields false instead of propagating.
	 */
	public boolean match(AttributeCertificate acert, Hashable hash)
	{
		try
		{
			return (this.getType() == ATTRCERT_TYPE)
					? Arrays.equals(acert.derEncode(), getCert().derEncode())
					: getACRef().match(acert, hash);
		}
		catch (PkiException e)
		{
			return false;
		}
	}
}
