/*
 * Wraps CMS originator information: a Sequence that can hold an optional certificate set under tag
 * 0 and an optional revocation-info set under tag 1. It is built from those parts, checked from an
 * existing Sequence, or decoded. The getters look each field up by its schema name and unwrap the
 * tag.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
 * 发起方信息
 * 
 *
 */
public final class OriginatorInfo 
{
	private Sequence info;
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("OriginatorInfo");
	public OriginatorInfo(Sequence info) throws PkiException
	{
		if(!type.match(info))
		{
			throw new PkiException("not OriginatorInfo");
		}
		
		this.info = info;
	}
	
	/**
	 * Either argument may be null. An omitted part is simply not added, so passing two nulls
	 * yields an empty Sequence. Certificates are added before revocation info, in tag order.
	 */
	public OriginatorInfo(CertificateSet certs, RevocationInfoChoices crls) throws PkiException
	{
		this.info = new Sequence(type);
		if (certs != null)
		{
			this.info.add(new TaggedValue(128, 0, true, certs.getASN1Object()));
		}
		if (crls != null)
		{
			this.info.add(new TaggedValue(128, 1, true, crls.getASN1Object()));
		}
	}
	
	private OriginatorInfo(byte [] encode) throws PkiException
	{
		this.info = (Sequence)ASN1Object.decode(encode, type) ;
	}

	public static OriginatorInfo decode(byte [] encode) throws PkiException
	{
		return new OriginatorInfo(encode);
	}
	
	public static SequenceType getASN1Type()
	{
		return type;
	}
	
	public ASN1Object getASN1Object()
	{
		return this.info;
	}
	public CertificateSet getCerts() throws PkiException
	{
		// Looks the field up by schema name and returns null when it is absent. The tagged inner
		// value is cast to SetOf before it is wrapped.
		ASN1Object obj = info.get("certs");
		if(obj == null)
			return null;
		TaggedValue taggedValue = (TaggedValue)obj;
		SetOf setOf = (SetOf) taggedValue.getInnerValue();
		return new CertificateSet(setOf);
	}
	public RevocationInfoChoices getCrls() throws PkiException
	{
		// Mirrors getCerts for the tag-1 revocation set, with the same null result when the field
		// is absent.
		ASN1Object obj = info.get("crls");
		if(obj == null)
			return null;
		TaggedValue taggedValue = (TaggedValue)obj;
		SetOf setOf = (SetOf) taggedValue.getInnerValue();
		return new RevocationInfoChoices(setOf);
	}
}
