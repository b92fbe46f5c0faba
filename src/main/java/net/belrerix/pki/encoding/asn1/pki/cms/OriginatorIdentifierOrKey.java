/*
 * Wraps the CMS choice that names a message originator, holding exactly one ASN.1 value: an
 * issuer-and-serial-number Sequence, a subject key identifier under tag 0, or an originator public
 * key under tag 1. Instances come from a certificate, from an existing value checked against the
 * registered choice schema, from the static factories, or from decoding bytes. getType reads the
 * held value's class and tag number. The accessors and match all branch on that result, so the
 * stored shape decides what every other method can return.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.OctetStringExtension;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * 发起方标识或密钥
 * 
 *
 */
public final class OriginatorIdentifierOrKey 
{
	/**
	 * The single chosen alternative; getType reads its runtime class (Sequence or TaggedValue) and
	 * tag number, so every constructor must store one of those shapes.
	 */
	private ASN1Object value;
	/**
	 * Choice schema fetched once by name from the shared type registry; it both validates values
	 * passed in and drives decoding.
	 */
	private static final ChoiceType type = (ChoiceType)ASN1TypeManager.getInstance().get("OriginatorIdentifierOrKey");
	/**
	 * Codes returned by getType and accepted by the certificate constructor; getType returns -1
	 * for any value it does not recognise.
	 */
	public static final int ISSUER_SN_TYPE = 1;
	public static final int SUBJECT_KEYID_TYPE =2;
	public static final int PUBLIC_KEY_TYPE = 3;
	/**
	 * Only the issuer/serial and key-identifier codes are accepted here; PUBLIC_KEY_TYPE or any
	 * other value is rejected with a PkiException before the certificate is touched.
	 */
	public OriginatorIdentifierOrKey(int type, X509Certificate cert) throws PkiException
	{
		if(type != ISSUER_SN_TYPE && type != SUBJECT_KEYID_TYPE)
			throw new PkiException("bad type " + type);
		if(type == ISSUER_SN_TYPE)
			this.value = new IssuerAndSerialNumber(cert).getASN1Object();
		else //SUBJECT_KEYID_TYPE
		{
			Extensions exts = cert.getExtensions();

			if (exts == null)
				throw new PkiException("cert has not subject key identifier extension");

			Extension ext = exts.get("2.5.29.14");
			if (ext == null)
			{
				throw new PkiException("cert has not subject key identifier extension");
			}
			
			// getSubjectKeyIdentifier later casts the tagged inner value to OctetString, so the
			// extension object must yield one for this value to be readable back.
			OctetStringExtension skeIdExt = (OctetStringExtension) ext.getExtensionObject();
			this.value = new TaggedValue(128, 0, true, skeIdExt.getASN1Object());
		}
	}
	
	/**
	 * An existing value is accepted only if it matches one of the choice alternatives, and the
	 * reference is stored as given.
	 */
	public OriginatorIdentifierOrKey(ASN1Object value) throws PkiException
	{
		if(!type.match(value))
		{
			throw new PkiException("not OriginatorIdentifierOrKey");
		}
		this.value = value;
	}
	private OriginatorIdentifierOrKey(byte[] encode) throws PkiException
	{
		this.value = ASN1Object.decode(encode, type);
	}
	
	/**
	 * The factories go through the validating constructor, so a component that does not fit the
	 * choice is rejected with "not OriginatorIdentifierOrKey".
	 */
	public static OriginatorIdentifierOrKey NewIssuerAndSerialNumber(IssuerAndSerialNumber issuerAndSerialNumber) throws PkiException
	{
		return new OriginatorIdentifierOrKey(issuerAndSerialNumber.getASN1Object());
	}
	public static OriginatorIdentifierOrKey NewSubjectKeyIdentifier(byte[] subjectKeyIdentifier) throws PkiException
	{
		return new OriginatorIdentifierOrKey(new TaggedValue(128, 0, true, new OctetString(subjectKeyIdentifier)));
	}
	/**
	 * Tag number 1 is what getType maps back to PUBLIC_KEY_TYPE, keeping this form distinct from
	 * the tag-0 key identifier.
	 */
	public static OriginatorIdentifierOrKey NewOriginatorPublicKey(SubjectPublicKeyInfo originatorKey) throws PkiException
	{
		return new OriginatorIdentifierOrKey(new TaggedValue(128, 1, true, originatorKey.getASN1Object()));
	}
	public static OriginatorIdentifierOrKey decode(byte[] encode) throws PkiException
	{
		return new OriginatorIdentifierOrKey(encode);
	}
	public static ChoiceType getASN1Type()
	{
		return type;
	}
	
	public ASN1Object getASN1Object()
	{
		return this.value;
	}
	
	/**
	 * A Sequence means issuer and serial. A TaggedValue maps by tag number: 0 gives 2 and 1 gives
	 * 3. For example, a value from NewOriginatorPublicKey has tag 1 and returns 3. Any other tag
	 * or class returns -1.
	 */
	public int getType()
	{
		if(this.value instanceof Sequence)
			return ISSUER_SN_TYPE;
		if(!(this.value instanceof TaggedValue))
			return -1;
		int index = ((TaggedValue)this.value).getTagNumber();
		switch (index)
		{
		case 0:
			return SUBJECT_KEYID_TYPE;
		case 1:
			return PUBLIC_KEY_TYPE;
		default:
			return -1;
		}
	}
	/**
	 * Returns null instead of throwing when the held value is one of the tagged forms.
	 */
	public IssuerAndSerialNumber getIssuerAndSerialNumber() throws PkiException
	{
		if(this.value instanceof Sequence)
			return new IssuerAndSerialNumber((Sequence)this.value);
		return null;
	}
	/**
	 * Returns null unless the form is the key identifier; otherwise returns the bytes of the
	 * OctetString inside the tag-0 wrapper.
	 */
	public byte[] getSubjectKeyIdentifier() throws PkiException
	{
		if(getType() != SUBJECT_KEYID_TYPE)
			return null;
		TaggedValue taggedValue = (TaggedValue) this.value;
		OctetString octetString = (OctetString) taggedValue.getInnerValue();
		return octetString.getValue();
	}
	/**
	 * Returns null unless the form is the public key; otherwise wraps the Sequence inside the
	 * tag-1 wrapper as a SubjectPublicKeyInfo.
	 */
	public SubjectPublicKeyInfo getOriginatorKey() throws PkiException
	{
		if(getType() != PUBLIC_KEY_TYPE)
			return null;
		TaggedValue taggedValue = (TaggedValue) this.value;
		Sequence pkSeq = (Sequence) taggedValue.getInnerValue();
		SubjectPublicKeyInfo res = new SubjectPublicKeyInfo(pkSeq);
		return res;
	}
	
    /**
     * 判断证书是否与此实例匹配
     * @param certificate 证书
     * @return true 如果证书与此实例匹配; false不匹配
     */
    public boolean match(X509Certificate certificate)
    {
        // A null certificate is reported as no match rather than raising an error.
        if (certificate == null) return false;

        try
        {
        	// Only the two identifier forms can match a certificate; the public-key form and
        	// unknown types fall through to false.
        	int type = this.getType();
        	if(type == ISSUER_SN_TYPE)
        	{
                IssuerAndSerialNumber iss = this.getIssuerAndSerialNumber();
                if (iss == null) return false;
                return iss.match(certificate);
            }
        	else if(type == SUBJECT_KEYID_TYPE)
        	{
	            // A certificate without extensions, or without the subject key identifier
	            // extension, counts as no match here, not as an error.
	            Extensions exts = certificate.getExtensions();
	            if (exts == null) return false;
	
	            Extension ext = exts.get("2.5.29.14");
	            if (ext == null) return false;
	
	            OctetStringExtension skeIdExt = (OctetStringExtension) ext.getExtensionObject();
	
	            // Matches when the extension value and the stored identifier have the same length
	            // and the same bytes.
	            return Arrays.equals(skeIdExt.getValue(), this.getSubjectKeyIdentifier());
        	}
        	else
        		return false;
        }
        catch (PkiException e)
        {
            // Any PkiException raised while reading or comparing is turned into false.
            return false;
        }
    }

}
