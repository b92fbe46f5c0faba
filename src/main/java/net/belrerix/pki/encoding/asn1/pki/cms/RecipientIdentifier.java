/*
 * Identifies a recipient's certificate either by issuer and serial number (a Sequence) or by
 * subject key identifier (an OctetString under tag 0). Instances come from a certificate, from an
 * existing value checked against the registered choice schema, from the factories, or from
 * decoding bytes. getType only tests whether the held value is a Sequence. The accessors and match
 * branch on that test to read the value or compare it with a certificate.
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
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * 接收人标识
 * 
 *
 */
public final class RecipientIdentifier
{
	/**
	 * The single chosen alternative; whether it is a Sequence decides every later branch.
	 */
	private ASN1Object value;
	private static final ChoiceType type = (ChoiceType)ASN1TypeManager.getInstance().get("RecipientIdentifier");
	
	/**
	 * Codes used by getType and the certificate constructor; there is no public-key alternative
	 * here.
	 */
	public static final int ISSUER_SN_TYPE = 1;
	public static final int SUBJECT_KEYID_TYPE = 2;
	
	/**
	 * Any idType other than the two codes is rejected with a PkiException before the certificate
	 * is used.
	 */
	public RecipientIdentifier(int idType, X509Certificate cert) throws PkiException
	{
		if(idType != ISSUER_SN_TYPE && idType != SUBJECT_KEYID_TYPE)
			throw new PkiException("bad type " + idType);
		
		if(idType == ISSUER_SN_TYPE)
		{
			this.value = new IssuerAndSerialNumber(cert).getASN1Object();
		}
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
			// extension object must yield one.
			OctetStringExtension skeIdExt = (OctetStringExtension) ext.getExtensionObject();
			this.value = new TaggedValue(128, 0, true, skeIdExt.getASN1Object());
		}
	}
	
	/**
	 * An existing value is accepted only if it matches one of the choice alternatives, and the
	 * reference is stored as given.
	 */
	public RecipientIdentifier(ASN1Object value) throws PkiException
	{
		if(!type.match(value))
		{
			throw new PkiException("no RecipientIdentifier");
		}
		this.value = value;
	}
	
	private RecipientIdentifier(byte[] encode) throws PkiException
	{
		this.value = ASN1Object.decode(encode, type);
	}
	
	/**
	 * The factories go through the validating constructor, so a component that does not fit the
	 * choice is rejected.
	 */
	public static RecipientIdentifier NewIssuerAndSerialNumber(IssuerAndSerialNumber issuerAndSerialNumber) throws PkiException
	{
		return new RecipientIdentifier(issuerAndSerialNumber.getASN1Object());
	}
	/**
	 * Wraps the raw identifier bytes in an OctetString under tag 0, the same shape the certificate
	 * constructor stores.
	 */
	public static RecipientIdentifier NewSubjectKeyIdentifier(byte[] subjectKeyIdentifier) throws PkiException
	{
		return new RecipientIdentifier(new TaggedValue(128, 0, true, new OctetString(subjectKeyIdentifier)));
	}
	
	public static RecipientIdentifier decode(byte encode[]) throws PkiException
	{
		return new RecipientIdentifier(encode);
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
	 * A two-way test: any value that is not a Sequence is reported as the key-identifier form, so
	 * unlike OriginatorIdentifierOrKey this never returns -1.
	 */
	public int getType()
	{
		if(this.value instanceof Sequence)
			return ISSUER_SN_TYPE;
		return SUBJECT_KEYID_TYPE;
	}
	
	/**
	 * Returns null instead of throwing when the held value is the tagged form.
	 */
	public IssuerAndSerialNumber getIssuerAndSerialNumber() throws PkiException
	{
		if(this.value instanceof Sequence)
			return new IssuerAndSerialNumber((Sequence)this.value);
		return null;
	}
	/**
	 * Returns null for the issuer form; otherwise casts the tagged inner value to OctetString and
	 * returns its bytes.
	 */
	public byte[] getSubjectKeyIdentifier() throws PkiException
	{
		if(this.value instanceof Sequence)
			return null;
		TaggedValue taggedValue = (TaggedValue) this.value;
		OctetString octetString = (OctetString) taggedValue.getInnerValue();
		return octetString.getValue();
	}
	
    /**
     * 判断接收人与证书是否匹配
     * @param certificate 证书
     * @return true 如果证书匹配 false 不匹配
     */
    public boolean match(X509Certificate certificate)
    {
        // A null certificate is reported as no match rather than raising an error.
        if (certificate == null) return false;

        try
        {
        	// The issuer form compares the stored issuer and serial number against the
        	// certificate.
        	if(this.getType() == ISSUER_SN_TYPE)
        	{
                IssuerAndSerialNumber iss = this.getIssuerAndSerialNumber();
                if (iss == null) return false;
                return iss.match(certificate);
            }
        	else
        	{
	            
	            // Any non-issuer value goes here. A certificate with no extensions, or without the
	            // subject key identifier extension, is a non-match, and otherwise the two byte
	            // arrays must be equal in length and content.
	            Extensions exts = certificate.getExtensions();
	            if (exts == null) return false;
	
	            Extension ext = exts.get("2.5.29.14");
	            if (ext == null) return false;
	
	            OctetStringExtension skeIdExt = (OctetStringExtension) ext.getExtensionObject();
	
	            return Arrays.equals(skeIdExt.getValue(), this.getSubjectKeyIdentifier());
        	}
        }
        catch (PkiException e)
        {
            // Any PkiException raised while reading or comparing is turned into false.
            return false;
        }
    }
    
}
